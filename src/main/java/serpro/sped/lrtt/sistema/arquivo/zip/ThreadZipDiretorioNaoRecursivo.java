/*
 * Writes the regular files found directly in one directory into a zip stream that the caller
 * supplies, under a folder named after that directory. Subdirectories are skipped and not
 * descended into, and an optional name-suffix filter narrows the files. For each file, run opens
 * an entry, copies the bytes while computing a CRC-32, and then closes the entry in fecharStreams.
 * The first IOException is stored for getExcecao and ends the run.
 */
package serpro.sped.lrtt.sistema.arquivo.zip;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.zip.CRC32;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import serpro.sped.lrtt.controle.progresso.AcaoProgressiva;

public class ThreadZipDiretorioNaoRecursivo extends AcaoProgressiva{
	final int BUFFER_SIZE = 2048;
    ZipOutputStream zos = null;
    String nomeDiretorioCompactar = null;
    String filtro = null;
    String fullDir = null;
    File diretorioCompactar = null;
    IOException excecao = null;
    int iteracao = 0;
    long tamanhoTotalProgresso = 0;
    long progressoJaDecorrido = 0;
    RandomAccessFile raf = null;
    boolean cancelado = false;
    
    public ThreadZipDiretorioNaoRecursivo(ZipOutputStream zipOS, String nDiretorioCompactar,
                                          String filtro, long progressoJaDecorrido, long tamTotalProgresso){
        zos = zipOS;
        this.filtro = filtro;
        // Keeps only the last path component, so a directory ending in dados becomes the zip
        // folder dados/.
        nomeDiretorioCompactar = new File(Zip.formCorrectDirectory(nDiretorioCompactar)).getName()+"/";
        fullDir = nDiretorioCompactar;
        diretorioCompactar = new File(fullDir);
        this.tamanhoTotalProgresso = tamTotalProgresso;
        this.progressoJaDecorrido = progressoJaDecorrido;
    }

    public void run() {
    	String[] files = diretorioCompactar.list();
    	boolean doAdd = false;
    	if (files != null) {
    		for (int i = 0; i < files.length; i++) {
    			// The path is built by plain concatenation, so fullDir must end with a separator.
    			String ssFile = fullDir + files[i];
    			doAdd = false;
    			// An empty filter admits every file; otherwise the name must end with the filter,
    			// so .txt keeps a.txt. filtro must not be null.
    			if (filtro.length() == 0) {
    				doAdd = true;
    			}
    			else {
    				if (files[i].endsWith(filtro)) {
    					doAdd = true;
    				}
    			}
    			if (doAdd && !new File(ssFile).isDirectory()) {
    				byte[] barray = new byte[BUFFER_SIZE];

    				try {
    					CRC32 crc = new CRC32();
    					raf = new RandomAccessFile(ssFile, "r");
    					File arquivo = new File(ssFile);
    					String fn = arquivo.getName();
    					String caminhoNoZip = nomeDiretorioCompactar + fn;
    					// Backslashes become forward slashes, the separator used in zip entry
    					// names.
    					ZipEntry ze = new ZipEntry(caminhoNoZip.replace('\\','/'));
    					ze.setSize(arquivo.length());
    					ze.setTime(arquivo.lastModified());
    					ze.setMethod(Zip.compression);
    					zos.putNextEntry(ze);
    					int lidos;
    					do {
    						lidos = raf.read(barray);
    						if (lidos != -1) {
    							if (cancelado) {
    								return;
    							}
    							iteracao++;
    							zos.write(barray, 0, lidos);
    							crc.update(barray, 0, lidos);
    						}
    					} while (lidos != -1);
    					// The CRC covers exactly the bytes written for this entry.
    					ze.setCrc(crc.getValue());
    				} catch (IOException e) {
    					registrarExcecao(e);
    					// Stops at the first failure, so the files after it are not added.
    					return;
    				} finally {
    					fecharStreams();
    				}
    			}
    		}
    	}
    }
    
    public int getProgresso() {
	    return (int)((float)(progressoJaDecorrido + iteracao * BUFFER_SIZE)/ (float)tamanhoTotalProgresso * 100f);
    }
    
	public void encerrar() {
		cancelado = true;
	}
	private void registrarExcecao(IOException e) {
		excecao = e;
		e.printStackTrace();
	}
	
	public IOException getExcecao() {
		return excecao;
	}
	
	/**
	 * Runs after each file, also on cancel or failure, to close the current entry. The stream
	 * itself is left open for the caller.
	 */
	private void fecharStreams() {
		try {
			zos.closeEntry();
			if (raf != null) raf.close();
		} catch (IOException e1) {
			e1.printStackTrace();
		}
	}
}

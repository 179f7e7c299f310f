/*
 * Extracts every zip entry that lies directly in one named folder of the archive into a
 * destination directory, dropping the folder part of each name. run scans all entries once, copies
 * each match with a fixed buffer and stores any IOException for getExcecao. encerrar requests a
 * stop that run checks between reads. getProgresso adds this action's reads to the progress
 * already made by earlier actions; both values come from the constructor.
 */
package serpro.sped.lrtt.sistema.arquivo.zip;

import java.io.EOFException;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import serpro.sped.lrtt.controle.progresso.AcaoProgressiva;

public class ThreadUnzipDiretorio extends AcaoProgressiva{
	final int BUFFER_SIZE = 2048;
    String caminhoArquivoZip = null;
    String caminhoDiretorioDestino = null;
    String nomeDiretorioNoZip = null;
    IOException excecao = null;
    int iteracao = 0;
    long tamanhoTotalProgresso = 0;
    long progressoJaDecorrido = 0;
    RandomAccessFile raf = null;
    ZipFile zf = null;
    InputStream dos = null;
    boolean cancelado = false;
    
    public ThreadUnzipDiretorio(String cArquivoZip, String cDiretorioDestino, String nDiretorioNoZip,
                                long progressoJaDecorrido, long tamTotalProgresso) throws IOException {
        caminhoArquivoZip = cArquivoZip;
        caminhoDiretorioDestino = cDiretorioDestino;
        nomeDiretorioNoZip = nDiretorioNoZip;
        this.tamanhoTotalProgresso = tamTotalProgresso;
        this.progressoJaDecorrido = progressoJaDecorrido;
    }

    public void run() {
    	try {
    		boolean extract = true;
    		ZipEntry ze = null;
    		File f = null;
    		byte barray[] = new byte[BUFFER_SIZE];
    		String dirName = "";
    		if (caminhoDiretorioDestino != null && caminhoDiretorioDestino.length() > 0)
    			dirName = caminhoDiretorioDestino + File.separator;

    		zf = new ZipFile(caminhoArquivoZip);
    		Enumeration entradas = zf.entries();
    		while (entradas.hasMoreElements()) {
    			ze = (ZipEntry) entradas.nextElement();
    			File file = new File(ze.getName());
    			// Only direct children match. With nomeDiretorioNoZip "dados", the entry
    			// dados/a.txt is extracted. dados/sub/b.txt is skipped because its parent is not
    			// "dados", and a root entry c.txt is skipped because its parent is null.
    			if (file.getParent()!=null && file.getParent().equals(nomeDiretorioNoZip)){
    				extract=true;
    			} else {
    				extract= false;
    			}
    			if (extract) {
    				// Only the last name component is kept, so dados/a.txt is written to the
    				// destination as a.txt.
    				String fileName = dirName + new File(ze.getName()).getName();
    				int index = fileName.lastIndexOf("/");
    				if (index<0){
    					index = fileName.lastIndexOf("\\");
    				}
    				if (index >= 0) {
    					String fPath = Zip.formCorrectFile(fileName.substring(0,index));
    					f = new File(fPath);
    					f.mkdirs();
    				}

    				dos = zf.getInputStream(ze);
    				// Existing files are not deleted here; they are truncated before writing so
    				// no old bytes remain past the new end.
    				raf = new RandomAccessFile(Zip.formCorrectFile(fileName), "rw");
    				try {
    					raf.setLength(0);
    					int lidos;
    					do {
    						lidos = dos.read(barray);
    						if (lidos != -1) {
    							// On cancel, run returns at once and leaves a partial file. The
    							// finally blocks still close the streams and the zip.
    							if (cancelado) {
    								return;
    							}
    							iteracao++;
    							raf.write(barray, 0, lidos);
    						}
    					} while (lidos != -1);

    				} catch (EOFException ex) {
    					throw new IOException(ex.getMessage());
    				} finally {
    					// Each entry's streams are closed here. fecharStreams closes the last ones
    					// again, along with the zip, when run ends.
    					dos.close();
    					raf.close();
    				}
    			}
    		}
    	} catch (FileNotFoundException e) {
    		registrarExcecao(e);
    	} catch (IOException e) {
    		registrarExcecao(e);
    	} finally {
    		fecharStreams();
    	}
    }
    
    public int getProgresso() {
	    // Example: with 4096 earlier progress, 2 reads and a total of 16384, (4096 + 2 × 2048) /
	    // 16384 × 100 = 50.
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
	
	private void fecharStreams() {
		try {
			if (dos != null) dos.close();
			if (raf != null) raf.close();
			if (zf != null) zf.close();
		} catch (IOException e1) {
			e1.printStackTrace();
		}
		
	}
}

/*
 * Adds a given set of files to a zip stream owned by the caller, each under a chosen entry name,
 * with progress and cancellation handled as in the other zip actions. The map's keys are source
 * paths, and each value's toString is the name used inside the zip. run handles the files in
 * key-set order and stops at the first IOException, storing it for getExcecao.
 */
package serpro.sped.lrtt.sistema.arquivo.zip;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.Map;
import java.util.Set;
import java.util.zip.CRC32;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import serpro.sped.lrtt.controle.progresso.AcaoProgressiva;

public class ThreadZipVetorArquivos extends AcaoProgressiva{
	final int BUFFER_SIZE = 2048;
    ZipOutputStream zos = null;
    RandomAccessFile raf = null;
    /**
     * Raw map from source file path to entry name. Its keys must be Strings for the loop in run.
     */
    Map arquivosCompactar = null;    
    int iteracao = 0;
    long tamanhoTotalProgresso = 0;
    long progressoJaDecorrido = 0;
    IOException excecao;    
    boolean cancelado = false;
    
    public ThreadZipVetorArquivos(ZipOutputStream zosP, Map arquivosCompactar,
                                  long progressoJaDecorrido, long tamTotalProgresso) {
        zos = zosP;
        this.arquivosCompactar =  arquivosCompactar;
        this.tamanhoTotalProgresso = tamTotalProgresso;
        this.progressoJaDecorrido = progressoJaDecorrido;
    }

    public void run() {
    	byte barray[] = new byte[BUFFER_SIZE];
    	Set<String> setCaminhoArquivosCompactar = arquivosCompactar.keySet();
    	for (String srcFile:setCaminhoArquivosCompactar) {
    		File fsrc = new File(srcFile);
    		CRC32 crc = null;
    		try {
    			crc = new CRC32();
    			String nomeNoZip = arquivosCompactar.get(srcFile).toString();
    			ZipEntry ze = new ZipEntry(nomeNoZip);
    			ze.setMethod(Zip.compression);
    			ze.setSize(fsrc.length());
    			ze.setTime(fsrc.lastModified());
    			// The entry is started before the source file is opened. A missing file therefore
    			// fails after its entry exists, and fecharStreams still closes that entry before
    			// run returns.
    			zos.putNextEntry(ze);
    			raf = new RandomAccessFile(srcFile, "r");

    			int lidos;
    			do {
    				lidos = raf.read(barray);
    				if (lidos != -1) {
    					if (cancelado) {
    						return;
    					}
    					iteracao++;
    					// The CRC and the zip receive the same bytes, so the value stored after
    					// the loop matches the entry's data.
    					crc.update(barray, 0, lidos);
    					zos.write(barray, 0, lidos);
    				}
    			}while(lidos != -1);
    			ze.setCrc(crc.getValue());

    		}
    		catch (IOException e) {
    			registrarExcecao(e);
    			return;
    		} finally {
    			fecharStreams();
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
	 * Closes the current entry but not the stream, which the caller still uses for later entries
	 * or to finish the zip.
	 */
	private void fecharStreams() {
		try {
			if (zos != null) zos.closeEntry();
			if (raf != null) raf.close();
		} catch (IOException e1) {
			e1.printStackTrace();
		}
	}
}

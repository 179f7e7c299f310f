/*
 * Extracts a chosen list of entry names from a zip file into a destination directory, with
 * progress reporting and cancellation. run does all the work. For each requested name it scans the
 * zip's entries, checks that the target path stays inside the destination, replaces any existing
 * file and copies the bytes. Failures are stored for getExcecao instead of being thrown. encerrar
 * sets a flag that run checks between reads, and getProgresso turns the count of reads into a
 * percentage.
 */
package serpro.sped.lrtt.sistema.arquivo.zip;

import java.io.EOFException;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.util.Enumeration;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import serpro.sped.lrtt.controle.progresso.AcaoProgressiva;

public class ThreadUnzipArquivos extends AcaoProgressiva{
	final int BUFFER_SIZE = 2048;
    String _caminhoArquivoZip = null;
    String _caminhoDiretorioDestino = null;
    List<String> _listaArquivosNoZip = null; 
    IOException _excecao = null;
    int _iteracao = 0;
    long _tamanhoTotalProgresso = 0;
    long _progressoJaDecorrido = 0;
    boolean _cancelado = false;
    
    ZipFile _zf = null;
    InputStream _dos = null;
    RandomAccessFile _raf = null;

    
    public ThreadUnzipArquivos(String cArquivoZip, String cDiretorioDestino, List<String> listaArquivos, long tamTotalProgresso) throws IOException {
        _caminhoArquivoZip = cArquivoZip;
        _caminhoDiretorioDestino = cDiretorioDestino;
        _listaArquivosNoZip = listaArquivos;
        _tamanhoTotalProgresso = tamTotalProgresso;
    }

    public void run() {
    	try {
    		boolean extract = true;
    		ZipEntry ze = null;
    		File f = null;
    		byte barray[] = new byte[1024];
    		String dirName = "";
    		if (_caminhoDiretorioDestino != null && _caminhoDiretorioDestino.length() > 0)
    			dirName = _caminhoDiretorioDestino + File.separator;

    		_zf = new ZipFile(_caminhoArquivoZip);
    		Enumeration entradas;

    		// Entries are enumerated again for each requested name. A name with no matching entry
    		// is skipped without error.
    		for (String arquivo:_listaArquivosNoZip) {
    			entradas = _zf.entries();

    			while (entradas.hasMoreElements()) {
    				ze = (ZipEntry) entradas.nextElement();
    				extract = (ze.getName().equals(arquivo));

    				if (extract) {
    					String fileName = dirName + arquivo;
    					// Rejects names that escape the destination. For example, destination
    					// /tmp/out with name ../x resolves to /tmp/x, which lacks the prefix
    					// /tmp/out/, so the IOException ends the whole run. With no destination,
    					// the working directory is the base.
    					if (!dentroDoDiretorio(dirName.length() > 0 ? _caminhoDiretorioDestino : ".", fileName)) {
    						throw new IOException("Nome de arquivo inválido no zip:\n" + arquivo);
    					}
    					File fileAExtrair = new File(fileName);
    					// RandomAccessFile in rw mode does not truncate, so an old file is deleted
    					// first. Otherwise bytes past the end of the new content would remain.
    					if (fileAExtrair.exists()){
    						if (!fileAExtrair.delete()){
    							throw new IOException("Não foi possível substituir o arquivo:\n" + fileName + "\n" +
    									"Certifique se a pasta que o contémestá com permissão para escrita. \n" +
    							"Se o problema persistir, contacte o administrador do sistema");
    						}
    					}
    					// The parent directory is taken from the last slash, or from the last
    					// backslash if there is no slash, and is created with any missing
    					// ancestors.
    					int index = fileName.lastIndexOf("/");
    					if (index<0){
    						index = fileName.lastIndexOf("\\");
    					}
    					if (index >= 0) {
    						String fPath = Zip.formCorrectFile(fileName.substring(0,index));
    						f = new File(fPath);
    						f.mkdirs();
    					}

    					_dos = _zf.getInputStream(ze);
    					_raf = new RandomAccessFile(Zip.formCorrectFile(fileName), "rw");
    					try {
    						int lidos;
    						do {
    							lidos = _dos.read(barray);
    							if (lidos != -1){
    								// On cancel, run returns at once and leaves a partial file.
    								// The finally blocks still close the output file and the zip.
    								if (_cancelado) {
    									return;
    								}
    								_iteracao++;
    								_raf.write(barray, 0, lidos);
    							}

    						}while (lidos != -1);
    					} catch (EOFException ex) {
    						throw new IOException(ex.getMessage());
    					} finally {
    						if (_raf != null) _raf.close();
    					}
    					// only the first entry with this name is extracted
    					break;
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
    
    /**
     * Percentage = (earlier progress + reads × 2048) / total × 100. For example, 50 reads against
     * a total of 204800 give 50. A total of 0 makes the float result NaN or infinity, which casts
     * to 0 or Integer.MAX_VALUE.
     */
    public int getProgresso() {
	    return (int)((float)(_progressoJaDecorrido + _iteracao * BUFFER_SIZE)/ (float)_tamanhoTotalProgresso * 100f);
    }
	
	public void encerrar(){
		_cancelado = true;
	}

	/**
	 * True when the canonical path of fileName begins with the canonical base plus a trailing
	 * separator. The added separator keeps a sibling such as /tmp/outx from matching /tmp/out.
	 */
	private boolean dentroDoDiretorio(String base, String fileName) throws IOException {
		String baseCanonica = new File(base).getCanonicalPath();
		if (!baseCanonica.endsWith(File.separator)) {
			baseCanonica = baseCanonica + File.separator;
		}
		return new File(fileName).getCanonicalPath().startsWith(baseCanonica);
	}
	/**
	 * Keeps the failure for getExcecao and prints its stack trace. run does not rethrow it.
	 */
	private void registrarExcecao(IOException e) {
		_excecao = e;
		e.printStackTrace();
	}
	
	public IOException getExcecao() {
		return _excecao;
	}
	
	private void fecharStreams() {
		try {
			if (_dos != null) _dos.close();
			if (_raf != null) _raf.close();
			if (_zf != null) _zf.close();
		} catch (IOException e1) {
			e1.printStackTrace();
		}
	}
}

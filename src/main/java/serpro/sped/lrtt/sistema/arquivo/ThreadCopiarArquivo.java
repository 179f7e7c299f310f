package serpro.sped.lrtt.sistema.arquivo;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

import serpro.sped.lrtt.controle.progresso.AcaoProgressiva;

public class ThreadCopiarArquivo extends AcaoProgressiva {
	
	final int BUFFER_SIZE = 2048;
	
	FileOutputStream fos;
	FileInputStream fis;
	
	long iteracao = 0; 
	float tamanhoArquivo = 0;
    boolean encerrar = false;
	
	public ThreadCopiarArquivo(FileInputStream arquivoOrigem, FileOutputStream arquivoDestino, long tamanhoArquivo) {
		fos = arquivoDestino;
		fis = arquivoOrigem;
		this.tamanhoArquivo = tamanhoArquivo; 
	}
	
	@Override
    public void run() {
		copiarUsandoBuffer();
	}
	
	private void copiarUsandoBuffer() {

		try {
			byte[] data = new byte[BUFFER_SIZE];
			int bytesRead = 0;
			// encerrar is checked after each read, so one block may be read but not written once
			// stopping is requested.
			while ((bytesRead = fis.read(data)) != -1 && !encerrar) {
				fos.write(data, 0, bytesRead);
				iteracao++;
			}
			fos.flush();
			fos.close();
			fis.close();
		} catch (IOException e) {
			e.printStackTrace();
			System.out.println("Erro na thread de cópia do Arquivo "+e.getMessage());
		}
    }
	
	@Override
	/**
	 * Pega o Tamanho do Arquivo o tamanho do Bufer e o numero de iterações ja executadas e pega o valor total da propriedade
	 * na variável f depois multiplica por 100 afim de termos um número entre 0 e 100, assim como numa regra de três e 
	 * transforma em int para ser incrementado na progress bar
	 */
	public int getProgresso() {
		// Progress counts full buffers, so the last partial block can push the value above 100;
		// e.g. 3 iterations on a 5000-byte file give 6144/5000*100 = 122. A zero-length file
		// divides by zero and yields a non-number cast to int.
		float f = ((BUFFER_SIZE * iteracao) /  tamanhoArquivo) * 100;
        int i = (int) f;
		return i;
	}
	
	@Override
	public void encerrar() {
		try { 
			// Setting the flag first stops the copy loop; closing the streams may also make a
			// pending read or write fail in the copy thread.
			encerrar = true;
			fos.flush();
			fos.close();
			fis.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
}

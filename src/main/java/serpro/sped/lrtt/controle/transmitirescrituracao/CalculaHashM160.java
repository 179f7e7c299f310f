/*
 * Computes a SHA-1 digest over the first contiguous run of lines that start with "|M160|" in a
 * text file, and returns it formatted by UtilitarioHash.formataHash. Each matching line is written
 * with a CRLF ending through a DigestOutputStream into a temporary file, so the bytes are hashed
 * as they are written. The temporary file is created only when the first M160 line appears and is
 * deleted in the finally block. The digest is read when the first non-M160 line after the block
 * arrives. Any exception is printed and leaves the result null.
 */
package serpro.sped.lrtt.controle.transmitirescrituracao;

import serpro.sped.lrtt.sistema.util.UtilitarioHash;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.security.DigestOutputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class CalculaHashM160 {

	public static String calculaHashM160(String localizacaoArquivo) {

		BufferedReader br1 = null;
		DigestOutputStream pwArquivoASerGerado = null;
		boolean criouArquivoTemporario = false;
		File arquivoTemporario = null;
		String hashArquivoM160 = null;

		try {

			// abrindo arquivo escrituração original
			File arquivo = new File(localizacaoArquivo);
			br1 = new BufferedReader(new FileReader(arquivo));

			String linha = null;

			while ((linha = br1.readLine()) != null) {

				// Lines before the first M160 line fall to the else branch while no stream exists,
				// so they are skipped without effect.
				if (linha.startsWith("|M160|")) {

					if (criouArquivoTemporario == false) {
						arquivoTemporario = File.createTempFile("registrosM160", "arq");
						pwArquivoASerGerado = new DigestOutputStream(
								new FileOutputStream(arquivoTemporario),
								MessageDigest.getInstance("SHA1"));
						criouArquivoTemporario = true;
					}
					// readLine strips line terminators, so CRLF is added back to hash each line in
					// its file form.
					pwArquivoASerGerado.write((linha + "\r\n").getBytes());
				}else{
					// fim do bloco de registros M160: calcula o hash acumulado
					if(criouArquivoTemporario){
						// digest() finalizes the SHA-1 state, and the break stops reading at the
						// end of the block, so a later M160 block is never hashed.
						hashArquivoM160 = UtilitarioHash.formataHash(pwArquivoASerGerado.getMessageDigest().digest()); 
						break;
					}
				}
			}

		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		} finally {
			try {
				
				if(br1 != null){
					br1.close();
				}
				
				if(pwArquivoASerGerado != null){
					pwArquivoASerGerado.close();
				}
				
				//excluindo arquivo temporário
				if(arquivoTemporario != null){
					arquivoTemporario.delete();
				}
				
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		// Stays null when no M160 line exists, when the file ends right after the block, or when
		// reading fails.
		return hashArquivoM160;

	}
}

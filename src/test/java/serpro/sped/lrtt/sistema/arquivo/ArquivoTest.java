/*
 * Checks that lines read backwards from the end of a file come back whole and in reverse order,
 * for both LF and CRLF breaks.
 */
package serpro.sped.lrtt.sistema.arquivo;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.io.RandomAccessFile;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ArquivoTest {

	@Test
	void linhasLidasDoFinalAteOInicioVoltamInteirasComLFOuCRLF(@TempDir Path dir) throws Exception {
		for (String quebra : new String[] { "\n", "\r\n" }) {
			// The last line has no trailing break, so the first backward read must stop at the
			// file's end.
			Path arquivo = Files.write(dir.resolve("linhas.txt"), ("|0000|LALU|" + quebra + "|I001|0|").getBytes("ISO-8859-1"));
			try (RandomAccessFile raf = new RandomAccessFile(arquivo.toFile(), "r")) {
				raf.seek(raf.length());
				assertEquals("|I001|0|", Arquivo.lerLinhaAPartirDoFinal(raf));
				assertEquals("|0000|LALU|", Arquivo.lerLinhaAPartirDoFinal(raf));
				// Once the first line has been returned, a further call yields null.
				assertNull(Arquivo.lerLinhaAPartirDoFinal(raf));
			}
		}
	}
}

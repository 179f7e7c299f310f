/*
 * Checks that a backup archive written in two steps can be listed, read entry by entry and
 * extracted back byte for byte by ThreadUnzipArquivos. A batch of files goes in through
 * ThreadZipVetorArquivos and a single in-memory entry through Zip.zip. Both thread classes run
 * synchronously, because run is called directly.
 */
package serpro.sped.lrtt.sistema.arquivo.zip;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.zip.ZipOutputStream;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ZipTest {

	@Test
	void arquivosCompactadosVoltamIguaisNaDescompactacao(@TempDir Path dir) throws Exception {
		byte[] conteudoEscrituracao = "|0000|LALU|01012012|31122012|".repeat(500).getBytes("ISO-8859-1");
		byte[] conteudoBanco = new byte[5000];
		for (int i = 0; i < conteudoBanco.length; i++) {
			// The cast wraps every 256 bytes, so the file holds every byte value, including ones
			// no text encoding produces.
			conteudoBanco[i] = (byte) i;
		}
		File escrituracao = Files.write(dir.resolve("esc.spedfcont"), conteudoEscrituracao).toFile();
		File banco = Files.write(dir.resolve("seg0.dat"), conteudoBanco).toFile();
		Map<String, String> arquivos = new LinkedHashMap<String, String>();
		arquivos.put(escrituracao.getPath(), "esc.spedfcont");
		// Keys are source paths and values are entry names. The LinkedHashMap keeps this order,
		// which the entry list below expects, and the bd1/ prefix tests a subdirectory.
		arquivos.put(banco.getPath(), "bd1/seg0.dat");

		String copia = dir.resolve("copia.bakspedfcont").toString();
		ZipOutputStream zos = new ZipOutputStream(new FileOutputStream(copia));
		new ThreadZipVetorArquivos(zos, arquivos, 0, conteudoEscrituracao.length + conteudoBanco.length).run();
		Zip.zip("config", zos, new byte[] { 1, 2, 3 });
		// The stream is closed only after both writers, so all three entries end up in one
		// archive.
		zos.close();

		assertEquals(Arrays.asList("esc.spedfcont", "bd1/seg0.dat", "config"), Zip.getFileNames(copia));
		assertArrayEquals(new byte[] { 1, 2, 3 }, Zip.unzipAnEntry(copia, "config").readAllBytes());
		// An absent entry yields null rather than an exception.
		assertNull(Zip.unzipAnEntry(copia, "inexistente"));

		Path destino = Files.createDirectory(dir.resolve("restaurada"));
		ThreadUnzipArquivos extracao = new ThreadUnzipArquivos(copia, destino.toString(), Arrays.asList("esc.spedfcont", "bd1/seg0.dat"), 1);
		extracao.run();
		assertNull(extracao.getExcecao());
		assertArrayEquals(conteudoEscrituracao, Files.readAllBytes(destino.resolve("esc.spedfcont")));
		// Extraction recreates the bd1 directory from the entry name.
		assertArrayEquals(conteudoBanco, Files.readAllBytes(destino.resolve("bd1").resolve("seg0.dat")));
	}
}

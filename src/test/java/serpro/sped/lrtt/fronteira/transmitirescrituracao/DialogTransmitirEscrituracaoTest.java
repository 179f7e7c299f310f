/*
 * The transmission dialog is tested on a signed bookkeeping whose signature ranges cover bytes
 * that hold no signature. The test creates a new persistence database, inserts an M020 with
 * TIPO_ESCRIT 0, and writes a 300-byte file of zeros. It fills an `EscrituracaoLRTT` in state
 * ASSINADA with two `DadosAssinatura` covering bytes 100 to 200 and 200 to 300, then calls
 * `transmitirEscrituracao`. `fecharMensagem` polls the open windows for the "Erro" dialog, closes
 * it and returns its text. The checks are: that text is MSG_INSTAL_RECNET, the state is still
 * ASSINADA, and no .REC file appears next to the input file.
 */
package serpro.sped.lrtt.fronteira.transmitirescrituracao;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.GregorianCalendar;
import java.util.List;

import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import br.gov.serpro.vepxml.nucleo.entidade.Registro;
import br.gov.serpro.vepxml.persistencia.fachada.FachadaCamadaDePersistencia;
import serpro.sped.lrtt.entidade.assinatura.DadosAssinatura;
import serpro.sped.lrtt.entidade.escrituracao.EscrituracaoLRTT;
import serpro.sped.lrtt.entidade.master.EstadoEscrituracao;
import serpro.sped.lrtt.persistencia.dao.escrituracao.FabricaDAOEscrituracao;
import serpro.sped.lrtt.sistema.mensagem.MensagensSistema;
import serpro.sped.lrtt.sistema.util.UtilVepXml;

/**
 * A transmissão entrega o arquivo ao programa de transmissão; um pedido cujas posições de
 * assinatura não guardam assinaturas é recusado, o que aparece como erro, nenhum recibo é gravado e
 * a escrituração não passa a transmitida (precisa de display: xvfb-run).
 */
class DialogTransmitirEscrituracaoTest {

	/**
	 * Shared by all tests; it also holds the written file and is where a receipt file would
	 * appear.
	 */
	@TempDir
	static Path diretorio;

	/**
	 * Runs once, before the database is created. If another class already fixed the property, the
	 * databases live elsewhere while the file still goes here.
	 */
	@BeforeAll
	static void bancosNoDiretorioTemporario() {
		// o Derby lê o diretório dos bancos uma vez por processo; outro teste pode já tê-lo fixado
		if (System.getProperty("derby.system.home") == null) {
			System.setProperty("derby.system.home", diretorio.toString());
		}
	}

	@Test
	void pedidoSemAssinaturasNasPosicoesEhRecusadoEAEscrituracaoNaoFicaTransmitida() throws Exception {
		// `criarPersistencia` returns the name of the database it created, which the DAO and the
		// bookkeeping below use.
		String nomeBanco = FachadaCamadaDePersistencia.getSingleton().criarPersistencia(UtilVepXml.getDescritor(),
				FabricaDAOEscrituracao.getConfiguracaoCamadaPersistenciaVep(null), FabricaDAOEscrituracao.CAMINHO_QUERIES_XML);
		// The M020 is inserted with parent id 1.
		Registro m020 = new Registro(1L, UtilVepXml.getDescritor().getMetadadosRegistro("M020"));
		m020.getCampo("TIPO_ESCRIT").setValor("0");
		FabricaDAOEscrituracao.getIRegistroDAO(nomeBanco).inserir(m020);

		File arquivo = diretorio.resolve("escrituracao.txt").toFile();
		// 300 zero bytes, so both signature ranges lie inside the file but hold only zeros.
		Files.write(arquivo.toPath(), new byte[300]);
		EscrituracaoLRTT escrituracao = new EscrituracaoLRTT();
		escrituracao.setNomeBD(nomeBanco);
		escrituracao.setLocalizacaoArquivo(arquivo.getAbsolutePath());
		escrituracao.setCnpj("11222333000181");
		escrituracao.setUf("DF");
		escrituracao.setDataInicial(new GregorianCalendar(2009, 0, 1).getTime());
		escrituracao.setDataFinal(new GregorianCalendar(2009, 11, 31).getTime());
		escrituracao.setHashArquivo("0123456789ABCDEF0123456789ABCDEF01234567");
		escrituracao.setEstado(EstadoEscrituracao.ASSINADA);
		// Both signatures share the same responsible person data; they differ only in identifier
		// and byte range.
		List<DadosAssinatura> assinaturas = Arrays.asList(assinatura("11122233396", 100, 200),
				assinatura("11222333000181", 200, 300));

		new DialogTransmitirEscrituracao().transmitirEscrituracao(assinaturas, escrituracao, new JFrame());

		assertEquals(MensagensSistema.MSG_INSTAL_RECNET.getMensagem(), fecharMensagem("Erro"));
		assertEquals(EstadoEscrituracao.ASSINADA, escrituracao.getEstado());
		// A receipt would carry the input file's base name with extension REC in the same
		// directory.
		assertFalse(diretorio.resolve("escrituracao.REC").toFile().exists());
	}

	private static DadosAssinatura assinatura(String identificador, long inicio, long fim) {
		DadosAssinatura assinatura = new DadosAssinatura();
		assinatura.setIdentificador(identificador);
		assinatura.setCpfResponsavel("11122233396");
		assinatura.setDataNascimento("01011970");
		assinatura.setCodigoQualificacao("900");
		assinatura.setInicioNoArquivo(inicio);
		assinatura.setFimNoArquivo(fim);
		// Every signature declares an original size of 100 bytes.
		assinatura.setTamanhoArquivoOriginal(100);
		return assinatura;
	}

	/** Espera a mensagem com o título dado, devolve o seu texto e a fecha. */
	private static String fecharMensagem(String titulo) throws Exception {
		// Up to 200 tries 100 ms apart, about 20 seconds, before the test fails.
		for (int tentativa = 0; tentativa < 200; tentativa++) {
			for (Window janela : Window.getWindows()) {
				if (janela instanceof JDialog && janela.isShowing() && titulo.equals(((JDialog) janela).getTitle())) {
					JOptionPane painel = procurar((JDialog) janela);
					// Setting the value on the event dispatch thread lets the option pane's dialog
					// react and close.
					SwingUtilities.invokeAndWait(() -> painel.setValue(JOptionPane.OK_OPTION));
					// `String.valueOf` also copes with a message that is not a String.
					return String.valueOf(painel.getMessage());
				}
			}
			Thread.sleep(100);
		}
		throw new AssertionError("mensagem não apareceu");
	}

	private static JOptionPane procurar(Container raiz) {
		// Breadth-first search: the list works as a queue and the first `JOptionPane` found is
		// returned.
		List<Component> filhos = new ArrayList<Component>(Arrays.asList(raiz.getComponents()));
		while (!filhos.isEmpty()) {
			Component filho = filhos.remove(0);
			if (filho instanceof JOptionPane) {
				return (JOptionPane) filho;
			}
			if (filho instanceof Container) {
				filhos.addAll(Arrays.asList(((Container) filho).getComponents()));
			}
		}
		// Reached when the dialog with the right title holds no option pane.
		throw new AssertionError("sem JOptionPane");
	}
}

/*
 * Creates and loads escriturações in the main window and checks that the editing panel, the
 * escrituração's database and the master agree. The @BeforeAll method sends the Derby databases to
 * a temporary folder, @BeforeEach starts the program once per JVM, and @AfterEach unloads whatever
 * the test opened. abrirNovaEscrituracao creates the escrituração, opens a DAO on its database,
 * can insert an M020, and loads it with a minimal report tree. escolherNaArvore opens a record
 * type in the record tree and returns the panel the edit controller holds; lerDoBanco reads the
 * first record of a type through the DAO. Every UI change runs through naEdt.
 */
package serpro.sped.lrtt.controle.edicao;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static serpro.sped.lrtt.EscrituracaoDeExemplo.criar;
import static serpro.sped.lrtt.EscrituracaoDeExemplo.naEdt;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeFalse;

import java.awt.Component;
import java.awt.Container;
import java.awt.GraphicsEnvironment;
import java.io.StringReader;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;
import org.w3c.dom.Document;
import org.xml.sax.InputSource;

import br.gov.serpro.bdembutido.querydinamica.filtro.EnumComparadores;
import br.gov.serpro.bdembutido.querydinamica.filtro.ParametroFiltro;
import br.gov.serpro.ppgd.gui.componentes.JEditColecaoTabular;
import br.gov.serpro.vepxml.edicao.view.arvore.ArvoreEdicao;
import br.gov.serpro.vepxml.edicao.view.painel.PainelEditarDados;
import br.gov.serpro.vepxml.edicao.view.painel.PainelEditarDadosComCabecalho;
import br.gov.serpro.vepxml.nucleo.descritorescrituracao.DescritorEscrituracao;
import br.gov.serpro.vepxml.nucleo.entidade.Registro;
import br.gov.serpro.vepxml.persistencia.dao.registro.IRegistroDAO;

import serpro.ppgd.infraestrutura.PlataformaPPGD;
import serpro.sped.lrtt.Principal;
import serpro.sped.lrtt.controle.carregarescrituracao.ControleCarregarEscrituracao;
import serpro.sped.lrtt.entidade.escrituracao.EscrituracaoLRTT;
import serpro.sped.lrtt.fronteira.arvore.ControleArvore;
import serpro.sped.lrtt.persistencia.dao.escrituracao.FabricaDAOEscrituracao;
import serpro.sped.lrtt.persistencia.dao.master.FabricaDAOMaster;
import serpro.sped.lrtt.sistema.util.UtilVepXml;

/**
 * Edição de registros na janela principal: uma escrituração criada e carregada pelos controles do
 * programa (em edição) mostra a árvore dos registros, e o registro escolhido nela, os seus campos.
 */
class EditarEscrituracaoTest {

	/**
	 * Shared source of record metadata for tree navigation, inserts and reads.
	 */
	private final DescritorEscrituracao descritor = UtilVepXml.getDescritor();
	private EscrituracaoLRTT escrituracao;
	/**
	 * DAO on the database of the escrituração this test created.
	 */
	private IRegistroDAO dao;

	@BeforeAll
	static void bancosNumDiretorioTemporario() throws Exception {
		// Set only when absent, since another test class in the same JVM may already have set it
		// before Derby started.
		if (System.getProperty("derby.system.home") == null) {
			System.setProperty("derby.system.home", Files.createTempDirectory("edicao").toString());
		}
	}

	@BeforeEach
	void janelaPrincipal() throws Exception {
		// The assumption in @BeforeEach skips each test separately when there is no display.
		assumeFalse(GraphicsEnvironment.isHeadless(), "precisa de um display (xvfb-run)");
		if (PlataformaPPGD.getPlataforma() == null) {
			Principal.main(new String[0]);
		}
	}

	@AfterEach
	void fecharEscrituracao() throws Exception {
		if (escrituracao != null) {
			naEdt(() -> ControleCarregarEscrituracao.obterUnicaInstancia().descarregarEscrituracao());
		}
	}

	@Test
	@Timeout(120)
	void nomeMudadoNo0000VaiAoBancoEAoFecharORegistroAoMaster() throws Exception {
		// false: no extra M020, only the records created with the escrituração.
		abrirNovaEscrituracao("33444555000172", false);
		PainelEditarDados painel = escolherNaArvore("0000");
		// The returned panel must be inside the main window's panel area, not only held by the
		// controller.
		assertTrue(SwingUtilities.isDescendingFrom(painel, PlataformaPPGD.getPlataforma().getAreaPaineis()));
		JTextField nome = (JTextField) painel.getEdit("NOME").getComponenteEditor();
		assertEquals("Empresa Original", nome.getText());

		// The next assertion reads the new name from the database with no save action in between.
		naEdt(() -> nome.setText("Empresa Renomeada"));
		assertEquals("Empresa Renomeada", lerDoBanco("0000").getCampo("NOME").getValor());

		// ir a outro registro fecha o 0000; o observador dele leva os dados ao master
		escolherNaArvore("9999");
		// The master entry is looked up by CNPJ equal to the one this escrituração was created
		// with.
		List<ParametroFiltro> filtro = new ArrayList<ParametroFiltro>();
		filtro.add(new ParametroFiltro("cnpj", "33444555000172", EnumComparadores.IGUAL));
		assertEquals("Empresa Renomeada", FabricaDAOMaster.getSingleton().selecionarComFiltro(filtro).get(0).getNomeContribuinte());
	}

	@Test
	@Timeout(120)
	void apuracaoAnualNoM020LimpaEDesabilitaAFormaDeTributacaoTrimestral() throws Exception {
		// true inserts an M020 with FORM_APUR "T" and FORM_TRIB_TRI "1313", so the quarterly field
		// starts enabled.
		abrirNovaEscrituracao("44555666000103", true);
		PainelEditarDados painel = escolherNaArvore("M020");
		JEditColecaoTabular formaApuracao = (JEditColecaoTabular) painel.getEdit("FORM_APUR");
		assertTrue(painel.getEdit("FORM_TRIB_TRI").isEnabled());

		// Changing FORM_APUR from "T" to "A" is expected to disable FORM_TRIB_TRI and store it as
		// "" while FORM_APUR is stored as "A".
		naEdt(() -> formaApuracao.getTxtCodigo().setText("A"));
		assertFalse(painel.getEdit("FORM_TRIB_TRI").isEnabled());
		Registro m020 = lerDoBanco("M020");
		assertEquals("A", m020.getCampo("FORM_APUR").getValor());
		assertEquals("", m020.getCampo("FORM_TRIB_TRI").getValor());
	}

	@Test
	@Timeout(120)
	void m020IncluidoNoEditorRecebeDoObservadorASituacaoDoPeriodoAnterior() throws Exception {
		abrirNovaEscrituracao("66777888000105", false);
		// No M020 exists beforehand, so the record created by "Incluir" is the only one, which
		// lerDoBanco then finds.
		PainelEditarDados painel = incluirNaArvore("M020");
		Registro m020 = lerDoBanco("M020");
		assertEquals(m020.getId(), painel.getRegistro().getId());
		// The new M020 hangs under the M001 created with the escrituração.
		assertEquals(lerDoBanco("M001").getId(), m020.getIdPai());
		assertEquals("N", m020.getCampo("SIT_SLD_PER_ANT").getValor());
		assertEquals("0", m020.getCampo("IND_LCTO_INI_SLD").getValor());
		assertEquals("N", ((JTextField) painel.getEdit("SIT_SLD_PER_ANT").getComponenteEditor()).getText());
		// The selected node is labelled "M020 (1)", matching the single M020 in the database.
		assertEquals("M020 (1)", ControleArvore.obterUnicaInstancia().getArvoreRegistros().getSelectionPath()
				.getLastPathComponent().toString());
	}

	@Test
	@Timeout(120)
	void valorRecusadoDigitadoNumCampoNaoVaiAoBanco() throws Exception {
		abrirNovaEscrituracao("55666777000190", false);
		// The value stored before any typing is the reference for every check below.
		String gravado = lerDoBanco("9999").getCampo("QTD_LIN").getValor();
		PainelEditarDados painel = escolherNaArvore("9999");
		JTextField quantidade = (JTextField) painel.getEdit("QTD_LIN").getComponenteEditor();

		// digitado tecla a tecla: "12" seria aceito, "12A,00" não
		focar(quantidade);
		naEdt(() -> {
			// selectAll then one replaceSelection per character imitates typing; after "12" the
			// text would still be valid, and "A" makes it invalid.
			quantidade.selectAll();
			for (char tecla : "12A,00".toCharArray()) {
				quantidade.replaceSelection(String.valueOf(tecla));
			}
		});
		// The message and the unchanged database value are checked only after focus moves to the
		// tree.
		focar(ControleArvore.obterUnicaInstancia().getArvoreRegistros());
		assertEquals("Número inválido.", painel.getEdit("QTD_LIN").getButtonMensagem().getMensagem());
		assertEquals(gravado, lerDoBanco("9999").getCampo("QTD_LIN").getValor());

		// Leaving for 9990 and coming back rebuilds the panel, which then shows the stored value
		// and not the rejected text.
		escolherNaArvore("9990");
		JTextField deVolta = (JTextField) escolherNaArvore("9999").getEdit("QTD_LIN").getComponenteEditor();
		assertEquals(gravado, deVolta.getText());
		assertEquals(gravado, lerDoBanco("9999").getCampo("QTD_LIN").getValor());
	}

	/** Escolhe o tipo de registro na árvore e clica "Incluir" no cabeçalho do seu painel. */
	private PainelEditarDados incluirNaArvore(String registro) throws Exception {
		// The "Incluir" button belongs to the header panel that encloses the data panel, so the
		// search starts from that ancestor.
		Container cabecalho = SwingUtilities.getAncestorOfClass(PainelEditarDadosComCabecalho.class,
				escolherNaArvore(registro));
		naEdt(() -> botao(cabecalho, "Incluir").doClick());
		return ControleEditarEscrituracao.obterUnicaInstancia().getPainelAberto();
	}

	/**
	 * Depth-first search for the first JButton whose text matches; null if none.
	 */
	private static JButton botao(Container raiz, String texto) {
		for (Component filho : raiz.getComponents()) {
			JButton achado = filho instanceof JButton && texto.equals(((JButton) filho).getText()) ? (JButton) filho
					: filho instanceof Container ? botao((Container) filho, texto) : null;
			if (achado != null) {
				return achado;
			}
		}
		return null;
	}

	/** Dá o foco ao componente, como o clique do usuário, e espera que ele o tenha. */
	private static void focar(JComponent componente) throws Exception {
		// Tries up to 50 times, 100 ms apart. The window is brought to the front on each try,
		// since a component in an inactive window does not get focus.
		for (int tentativa = 0; tentativa < 50 && !componente.isFocusOwner(); tentativa++) {
			naEdt(() -> {
				SwingUtilities.getWindowAncestor(componente).toFront();
				componente.requestFocus();
			});
			Thread.sleep(100);
		}
		assertTrue(componente.isFocusOwner());
	}

	/**
	 * Cria a escrituração pelo controle de criação e a carrega; com m020, antes de carregar põe no
	 * banco, sob o M001 criado com ela, um M020 de apuração trimestral.
	 */
	private void abrirNovaEscrituracao(String cnpj, boolean m020) throws Exception {
		escrituracao = criar(cnpj, "Empresa Original", 2020);
		dao = FabricaDAOEscrituracao.getIRegistroDAO(escrituracao.getNomeBD());
		if (m020) {
			// The new M020's parent id is the id of the stored M001; its own id is fixed at 1002.
			Registro registro = new Registro(lerDoBanco("M001").getId(), descritor.getMetadadosRegistro("M020"));
			registro.setId(1002L);
			registro.getCampo("FORM_APUR").setValor("T");
			registro.getCampo("FORM_TRIBUT").setValor("3");
			registro.getCampo("FORM_TRIB_TRI").setValor("1313");
			dao.inserir(registro);
		}
		// a árvore de relatórios não é o assunto aqui: basta a raiz que o carregamento procura
		Document arvoreRelatorios = DocumentBuilderFactory.newInstance().newDocumentBuilder()
				.parse(new InputSource(new StringReader("<arvore id=\"ppgdarvore\"/>")));
		naEdt(() -> ControleCarregarEscrituracao.obterUnicaInstancia().carregarEscrituracao(escrituracao, arvoreRelatorios));
	}

	private PainelEditarDados escolherNaArvore(String registro) throws Exception {
		ArvoreEdicao arvore = ControleArvore.obterUnicaInstancia().getArvoreRegistros();
		naEdt(() -> arvore.abrirArvoreNoRegistro(descritor, descritor.getMetadadosRegistro(registro), true));
		// The panel is read from the edit controller after the tree has opened the record.
		return ControleEditarEscrituracao.obterUnicaInstancia().getPainelAberto();
	}

	private Registro lerDoBanco(String registro) throws Exception {
		// An empty filter list returns the first record of that type.
		return dao.selecionarPrimeiroRegistro(descritor.getMetadadosRegistro(registro), new ArrayList<>());
	}
}

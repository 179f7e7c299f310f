// Stand-in for the host platform that runs this program as its plug-in: only the members this program calls.
package serpro.ppgd.infraestrutura;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.event.ActionListener;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.net.URL;

import javax.swing.AbstractButton;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JPanel;

import org.jdom.Attribute;
import org.jdom.Document;
import org.jdom.Element;
import org.jdom.input.SAXBuilder;
import org.swixml.Converter;
import org.swixml.ConverterLibrary;
import org.swixml.Localizer;
import org.swixml.SwingEngine;
import org.swixml.SwingTagLibrary;

import serpro.ppgd.infraestrutura.treeview.ComponenteNo;

/**
 * A plataforma: a janela principal, montada com swixml a partir da visão do programa, e o acesso
 * aos seus componentes pelo id que a visão lhes dá.
 * <p>
 * O elemento raiz da visão nomeia o que a plataforma liga do programa:
 * <ul>
 * <li>{@value #ATRIBUTO_ACOES}: a classe (ActionListener com construtor sem argumentos) que
 * recebe as ações de todos os botões e itens de menu que têm comando de ação;</li>
 * <li>{@value #ATRIBUTO_AO_INICIAR}: "classe.metodo" estático sem argumentos executado depois
 * que a janela é exibida.</li>
 * </ul>
 * Uma classe nomeada que não está no classpath deixa os itens sem ação, ou o início sem executar.
 * <p>
 * A plataforma acrescenta à biblioteca de tags e de conversores compartilhada do swixml o que as
 * visões de árvores do programa usam: a tag <code>no</code> ({@link ComponenteNo}) e atributos do
 * tipo {@link Constructor}, dados pelo nome de uma classe com construtor de um argumento.
 */
public class PlataformaPPGD {

	static {
		SwingTagLibrary.getInstance().registerTag("no", ComponenteNo.class);
		ConverterLibrary.getInstance().register(Constructor.class, new Converter() {
			public Object convert(Class tipo, Attribute atributo, Localizer localizador) throws Exception {
				for (Constructor<?> construtor : Class.forName(atributo.getValue().trim()).getConstructors()) {
					if (construtor.getParameterTypes().length == 1) {
						return construtor;
					}
				}
				throw new NoSuchMethodException(atributo.getValue() + ": sem construtor de um argumento");
			}

			public Class convertsTo() {
				return Constructor.class;
			}
		});
	}

	public static final String ATRIBUTO_ACOES = "acoes";
	public static final String ATRIBUTO_AO_INICIAR = "aoIniciar";

	/** Id, na visão, da área onde os painéis do programa são exibidos. */
	public static final String ID_AREA_PAINEIS = "pnlPPGD";

	private static PlataformaPPGD plataforma;

	private final SwingEngine swingEngine = new SwingEngine();
	private final JFrame janelaPrincipal;

	private PlataformaPPGD(Document visao) throws Exception {
		janelaPrincipal = (JFrame) swingEngine.render(visao);
	}

	/**
	 * A plataforma criada por {@link #iniciar(String)}; null antes disso.
	 */
	public static PlataformaPPGD getPlataforma() {
		return plataforma;
	}

	/**
	 * Cria a plataforma com a visão dada (um recurso do classpath), liga os itens à classe de
	 * ações que a visão nomeia, exibe a janela e executa o início que a visão nomeia. Deve ser
	 * chamado na thread de eventos.
	 */
	public static PlataformaPPGD iniciar(String recursoVisao) throws Exception {
		URL url = PlataformaPPGD.class.getResource(recursoVisao);
		if (url == null) {
			throw new IllegalArgumentException("Visão não encontrada: " + recursoVisao);
		}
		Document visao = new SAXBuilder().build(url);
		Element raiz = visao.getRootElement();
		String classeAcoes = raiz.getAttributeValue(ATRIBUTO_ACOES);
		String aoIniciar = raiz.getAttributeValue(ATRIBUTO_AO_INICIAR);
		raiz.removeAttribute(ATRIBUTO_ACOES);
		raiz.removeAttribute(ATRIBUTO_AO_INICIAR);

		plataforma = new PlataformaPPGD(visao);
		if (classeAcoes != null) {
			plataforma.ligarAcoes(classeAcoes);
		}
		plataforma.janelaPrincipal.setLocationRelativeTo(null);
		plataforma.janelaPrincipal.setVisible(true);
		if (aoIniciar != null) {
			plataforma.executar(aoIniciar);
		}
		return plataforma;
	}

	private void ligarAcoes(String nomeClasse) throws Exception {
		ActionListener acoes;
		try {
			acoes = (ActionListener) Class.forName(nomeClasse).getDeclaredConstructor().newInstance();
		} catch (ClassNotFoundException e) {
			System.err.println("Classe de ações ausente, itens sem ação: " + nomeClasse);
			return;
		}
		ligarAcoes(janelaPrincipal.getJMenuBar(), acoes);
		ligarAcoes(janelaPrincipal.getContentPane(), acoes);
	}

	private static void ligarAcoes(Component componente, ActionListener acoes) {
		if (componente instanceof AbstractButton
				&& ((AbstractButton) componente).getModel().getActionCommand() != null) {
			((AbstractButton) componente).addActionListener(acoes);
		}
		Component[] filhos = (componente instanceof JMenu) ? ((JMenu) componente).getMenuComponents()
				: (componente instanceof Container) ? ((Container) componente).getComponents()
						: new Component[0];
		for (Component filho : filhos) {
			ligarAcoes(filho, acoes);
		}
	}

	private void executar(String classeMetodo) throws Exception {
		int ponto = classeMetodo.lastIndexOf('.');
		Class<?> classe;
		try {
			classe = Class.forName(classeMetodo.substring(0, ponto));
		} catch (ClassNotFoundException e) {
			System.err.println("Classe de início ausente, não executado: " + classeMetodo);
			return;
		}
		try {
			classe.getMethod(classeMetodo.substring(ponto + 1)).invoke(null);
		} catch (InvocationTargetException e) {
			if (e.getCause() instanceof Exception) {
				throw (Exception) e.getCause();
			}
			throw e;
		}
	}

	public JFrame getJanelaPrincipal() {
		return janelaPrincipal;
	}

	public SwingEngine getSwingEngine() {
		return swingEngine;
	}

	/**
	 * O componente da visão com o id dado, ou null.
	 */
	public Component getComponent(String id) {
		return swingEngine.find(id);
	}

	/**
	 * A área onde os painéis do programa são exibidos.
	 */
	public JComponent getAreaPaineis() {
		return (JComponent) swingEngine.find(ID_AREA_PAINEIS);
	}

	/**
	 * O painel de conteúdo da janela principal.
	 */
	public JPanel getPainelPrincipal() {
		return (JPanel) janelaPrincipal.getContentPane();
	}

	/**
	 * Troca o que a área de painéis exibe pelo painel dado.
	 */
	public void mudaPainelExibido(Component painel) {
		JComponent area = getAreaPaineis();
		area.removeAll();
		area.add(painel, BorderLayout.CENTER);
		area.revalidate();
		area.repaint();
	}
}

/*
 * Borderless, non-modal popup owned by the main window that stacks an optional bold title and a
 * list of components in one GridBagLayout column, and disposes itself once focus moves to a
 * component of another window. The listing constructor sizes the window from the title text and
 * the components' current sizes, and shows it at once. It then attaches one shared focus listener
 * to every component, recursively to their children, and to the window itself.
 */
package serpro.sped.lrtt.fronteira.comum;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.util.List;

import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;

import serpro.ppgd.infraestrutura.PlataformaPPGD;

/**
 * Janela sem borda que exibe uma lista de componentes e se fecha quando
 * perde o foco.
 * */
public class JanelaPopUp extends JDialog
{
	private JLabel lblTitulo;;

	@SuppressWarnings("serial")
	public JanelaPopUp()
	{
		super( PlataformaPPGD.getPlataforma().getJanelaPrincipal(), false );
	}
	
	/**
	 * Cria uma nova janela com a lista de componentes que irão ser exibidos.
	 * */
	public JanelaPopUp(List<? extends Component> listaComponentesExibir, Component componentePai, String titulo)
	{
		super( PlataformaPPGD.getPlataforma().getJanelaPrincipal(), false );
		
		int largura = 0;
		int altura = 0;
		
		// Sem borda
		setUndecorated(true);
		
		int qtdLinhas = listaComponentesExibir.size();
		
		if (titulo != null) 
		{
			qtdLinhas++;
		}
		
		setLayout( new GridBagLayout() );
		
		if (titulo != null) 
		{
			GridBagConstraints constraint = new GridBagConstraints();
			
			constraint.weightx = 1.0;
			constraint.weighty = 0.0;
			constraint.fill    = GridBagConstraints.HORIZONTAL;
			constraint.gridx   = 0;
			constraint.gridy   = 0;
			
			// The HTML prefix renders the title bold, while the width below is measured on the
			// plain text with the dialog font, plus 30 pixels of padding.
			lblTitulo = new JLabel("<html><b>" + titulo);
			
			altura = (int) getFontMetrics(getFont()).getStringBounds(titulo, lblTitulo.getGraphics()).getHeight();
			
			largura = (int) getFontMetrics(getFont()).getStringBounds(titulo, lblTitulo.getGraphics()).getWidth() + 30;
			
			lblTitulo.setPreferredSize(new Dimension(largura, altura));
			lblTitulo.setSize(new Dimension(largura, altura));
			lblTitulo.setBackground(new Color(255, 255, 192));
			lblTitulo.setOpaque(true);
			add ( lblTitulo, constraint );
			
			System.out.println(PlataformaPPGD.getPlataforma().getPainelPrincipal().getBackground() );
		}
		
		// Listener que fecha a janela quando o foco vai para outra janela
		FocusListener focusListener = getFocusListener(); 
		
		// Listed components start at gridy 1, each one placed in its own row below the title.
		GridBagConstraints constraint = new GridBagConstraints();
		constraint.weightx = 1.0;
		constraint.weighty = 1.0;
		constraint.fill    = GridBagConstraints.BOTH;
		constraint.gridx   = 0;
		constraint.gridy   = 1;
		
		
		// Width becomes the largest of the title width and each component's width, and height is
		// the title height plus every component height; e.g. a 100x15 title with components of
		// 150x40 and 90x30 gives 150x85. Sizes are read before layout, so a component not yet
		// sized adds 0.
		for(Component c: listaComponentesExibir)
		{
			if( c.getWidth() > largura )
				largura = c.getWidth();
			altura += c.getHeight();
			if (c instanceof Container) 
			{
				adicionarFocusListenerComponentesDoContainer((Container) c, focusListener);
			}
			c.addFocusListener(focusListener);
			add(c, constraint );
			constraint.gridy++;
		}
		setLocationRelativeTo( componentePai );
		
		setPreferredSize( new Dimension( largura, altura ) );
		
		setSize( largura, altura);
		// The window is shown from within the constructor, so callers only need to construct it;
		// the no-argument constructor adds no content and shows nothing.
		setVisible( true );
		
		this.addFocusListener(focusListener);
	}
	private void adicionarFocusListenerComponentesDoContainer(Container container, FocusListener focusListener) 
	{
		Component[] components = container.getComponents();
		
		for (int i = 0; i < components.length; i++) 
		{
			if (components[i] instanceof Container) 
			{
				adicionarFocusListenerComponentesDoContainer((Container) components[i], focusListener);
			}
			components[i].addFocusListener(focusListener);
		}
	}
	
	private FocusListener getFocusListener()
	{
		final JanelaPopUp janela = this;
		FocusListener focoListener = new FocusListener() 
		{
			public void focusLost(FocusEvent e) 
			{
				// A null opposite component means focus went to no known component, such as
				// another application, and the popup stays open.
				if (e.getOppositeComponent() != null) 
				{
					Container container = e.getOppositeComponent().getParent();
					
					// The walk climbs to the first enclosing dialog or frame, so focus moving
					// between the popup's own components does not close it.
					while (!(container instanceof JDialog) && !(container instanceof JFrame)) 
					{
						container = container.getParent();
					}
					
					if (container != janela) 
					{
						janela.dispose();
					}
				}
			}
			public void focusGained(FocusEvent e) {
			}
		};
		
		return focoListener;
	}

}

/*
 * Builds a fixed-size About dialog. Its help panel shows a blank title and a text carrying the
 * version read from the UtilVepXml descriptor. The constructor runs initialize, which sizes the
 * window and fills the panel.
 */
package serpro.sped.lrtt.fronteira.sobre;

import javax.swing.JPanel;

import serpro.sped.lrtt.fronteira.comum.JDialogSPED;
import serpro.sped.lrtt.sistema.util.UtilVepXml;

public class DialogSobre extends JDialogSPED
{
   private static final long serialVersionUID = 1L;
   private JPanel jContentPane = null;

   public DialogSobre()
   throws Exception
   {
      initialize();
   }

   private void initialize()
   throws Exception
   {
      setSize(451, 117);
      setTitle("Sobre");
      getJContentPane();
   }

   private JPanel getJContentPane()
   throws Exception
   {
      // The null check means the panel is filled only on the first call.
      if (jContentPane == null)
      {
         jContentPane = (JPanel) getContentPane();
         ajustarPnlAjuda();
      }
      return jContentPane;
   }

    private void ajustarPnlAjuda()
    throws Exception
    {
        getPnlAjuda().setTitulo("");

        String versaoPGE = UtilVepXml.getDescritor().getVersao();

        getPnlAjuda().setDescricaoAjuda("SPED FCONT \n\nVersão: " + versaoPGE);
    }
}

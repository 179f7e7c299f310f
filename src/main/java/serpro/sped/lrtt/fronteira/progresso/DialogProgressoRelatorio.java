/*
 * Generates a report through ControleRelatorio on DialogAguarde's worker thread, calling it
 * directly instead of through an annotated method. Meanwhile the report's data source sends
 * progress back as Observer updates: integers set the bar, strings set the action title, and
 * booleans hide or show the bar and the cancel button. The window's close button is ignored, so
 * only Cancelar hides the dialog.
 */
package serpro.sped.lrtt.fronteira.progresso;

import java.util.HashMap;
import java.util.Observable;
import java.util.Observer;

import net.sf.jasperreports.engine.data.JRBeanCollectionDataSource;

import serpro.sped.lrtt.controle.relatorio.ControleRelatorio;
import serpro.sped.lrtt.fronteira.relatorio.datasource.DataSourceRelatorio;
import serpro.sped.lrtt.sistema.excecao.tratadorexcecao.TratadorExcecao;

public class DialogProgressoRelatorio extends DialogAguarde implements Observer
{
	private static final long serialVersionUID = 1L;

	private String nomeRelatorio;

	private HashMap parametros;

	private DataSourceRelatorio ds;
	private JRBeanCollectionDataSource dsJRBeanCollectionDataSource;

	private Boolean hasJasperPrint;
	private Boolean desabilitarBtnFechar;

	/**
	 * params are sorted by type, and the last value of each type wins; a DataSourceRelatorio must
	 * be among them, since the observer is attached to it here. hasJasperPrint starts as false.
	 */
	public DialogProgressoRelatorio(ControleRelatorio o, Object[] params)
	{
		super(o, params, "teste");

		//passa os parametros
		for ( int i = 0; i < params.length; i++ )
		{
			if ( params[i] instanceof String )
			{
				this.nomeRelatorio = (String) params[i];
			}
			else if ( params[i] instanceof HashMap )
			{
				//HashMap para passar os parâmetros para o relatório
				this.parametros = (HashMap) params[i];
			}
			else if ( params[i] instanceof DataSourceRelatorio )
			{
				//Datasource para popular o relatório
				this.ds = (DataSourceRelatorio) params[i];
			}
			else if ( params[i] instanceof JRBeanCollectionDataSource )
			{
				//Datasource para popular o relatório
				this.dsJRBeanCollectionDataSource = (JRBeanCollectionDataSource) params[i];
			}
		}
		this.ds.adicionaObserver(this);

		this.hasJasperPrint = new Boolean(false);

		this.setTitle("Gerando relatório... ");
		this.setTituloAcao("");
		this.removerDefaultCloseOperation();
	}

	public DialogProgressoRelatorio(ControleRelatorio o, Object[] params, Boolean hasJasperPrint)
	{
		this(o, params);

		// Replaces the false default set by the chained constructor; run() unboxes it, so it must
		// not be null.
		this.hasJasperPrint = hasJasperPrint;
	}

	public void update(Observable observavel, Object valor)
	{
		//quando o __valor__ que vem do datasource for numérico é porque é progresso
		if ( valor instanceof Integer )
		{
			setProgresso(((Integer)valor).intValue());
		}
		else if ( valor instanceof String )
		{
			if ( ((String)valor).equals("") || valor == null )
			{
				setTituloAcao("Aguarde...");
			}
			else
			{
				setTituloAcao((String) valor);
			}
		}
		else if ( valor instanceof Boolean )
		{
			desabilitarBtnFechar = (Boolean) valor;
			if ( desabilitarBtnFechar.booleanValue() == true )
			{
				getBtnCancelar().setVisible(false);
				getBarraProgresso().setVisible(false);
			}
			else
			{
				getBtnCancelar().setVisible(true);
				getBarraProgresso().setVisible(true);
			}
		}

		if ( canceladoOuFechado == true )
		{
			// Observable calls update on the thread that notifies, so after a cancel the interrupt
			// flag lands on whichever thread sent this update.
			Thread.currentThread().interrupt();
		}
	}

	protected void btnCancelarClick()
	{
		canceladoOuFechado = true;
		getParent().update(getParent().getGraphics());
		this.setVisible(false);
	}

	@Override
	public void janelaFechar()
	{
		// não faz nada
	}

	/**
	 * Unlike the base run(), a failure goes to TratadorExcecao and retorno becomes null while ex
	 * stays unset, so iniciar() returns null rather than throwing.
	 */
	@Override
	public void run()
	{
		try
		{
			if ( hasJasperPrint )
			{
				retorno = ((ControleRelatorio)o).obterRelatorioJasperprint(nomeRelatorio, parametros, ds);
			}
			else
			{
				retorno = ((ControleRelatorio)o).obterRelatorio(nomeRelatorio, parametros, ds);
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
			retorno = null;

			//Mostrar exceção.
			TratadorExcecao.obterUnicaInstancia().tratarExcecao(e.getCause());
		}
		finally
		{
			this.dispose();
		}
	}
}

/*
 * Adapts a list of EscrituracaoLRTT records to a read-only Swing table with six columns and one
 * row per list entry. The constructor keeps the caller's list itself, not a copy, so removeRow and
 * any outside change to that list act on the same data. getRowCount reads the list's size on every
 * call. getValueAt picks a record by row and formats the field for the column, looking up the
 * special-situation code in an external table set up for the record's period. Any failure during
 * that work surfaces as an unchecked system exception.
 */
package serpro.sped.lrtt.fronteira.selecionarescrituracao;

import br.gov.serpro.vepxml.nucleo.excecao.ExcecaoRegistroCorrompido;
import br.gov.serpro.vepxml.persistencia.datasource.IDataSource;
import br.gov.serpro.vepxml.persistencia.datasource.ItemDataSource;
import br.gov.serpro.vepxml.persistencia.datasource.TabelaArquivoComValidade;
import br.gov.serpro.vepxml.persistencia.excecao.ExcecaoAcessoPersistencia;

import java.util.Date;
import java.util.List;
import java.util.Map;

import serpro.sped.lrtt.controle.validarescrituracao.tabelasexternas.TabelaSituacao;
import serpro.sped.lrtt.entidade.escrituracao.EscrituracaoLRTT;
import serpro.sped.lrtt.fronteira.comum.dialogs.TableModelGenerico;
import serpro.sped.lrtt.sistema.excecao.ExcecaoSistemaNaoChecada;
import serpro.sped.lrtt.sistema.util.FabricaTabelasExternas;
import serpro.sped.lrtt.sistema.util.formatador.Formatador;

public class TableModelEscrituracao extends TableModelGenerico<EscrituracaoLRTT>
{

	private static final long serialVersionUID = 1L;

	// Indices das Colunas
	public static final int COL_CONTRIBUINTE = 0;
	public static final int COL_CNPJ_CPF = 1;
	public static final int COL_DATA_INICIAL = 2;
	public static final int COL_DATA_FINAL = 3;
	public static final int COL_SITUACAO_ESPECIAL = 4;
	public static final int COL_ESTADO = 5;
	
	private static final short SITUACAO_ESPECIAL_ABERTURA = 0;
	private static final short SITUACAO_ESPECIAL_CISAO = 1;
	private static final short SITUACAO_ESPECIAL_FUSAO = 2;
	private static final short SITUACAO_ESPECIAL_INCORPORACAO = 3;
	private static final short SITUACAO_ESPECIAL_ENCERRAMENTO = 4;


	/**
	 * The number of headers is the column count. The HTML labels let Swing render line breaks and
	 * centring in the header cells.
	 */
	String[] headers =
	{
	   "<html> <br> Nome Empresarial <br><br> </html>",
	   "<html><p align='center'>CNPJ</p></html>",
	   "<html><center>Data Inicial</center></html>",
	   "<html><center>Data Final</center></html>",
	   "<html><center>Situação Especial</center></html>",
	   "Status"
	};

	/**
	 * The date columns declare Date so that the table's default renderer formats them as dates
	 * rather than calling toString.
	 */
	Class[] columnTypes = { String.class, String.class, Date.class, Date.class, String.class, String.class };

	private List<EscrituracaoLRTT> listaEscrituracoes;

	public TableModelEscrituracao(List lista)
	{
		this.listaEscrituracoes = lista;
	}

	public void removeRow(int linha)
	{
		// The row leaves the shared list before the event fires, so listeners reacting to the
		// deletion already see the smaller getRowCount.
		listaEscrituracoes.remove(linha);
		this.fireTableRowsDeleted(linha, linha);
	}

	public int getRowCount()
	{
		return this.listaEscrituracoes.size();
	}

	public int getColumnCount()
	{
		return this.headers.length;
	}

	public Class getColumnClass(int col)
	{
		// An index outside 0 to 5 throws ArrayIndexOutOfBoundsException here and in getColumnName.
		return this.columnTypes[col];
	}

	public String getColumnName(int col)
	{
		return this.headers[col];
	}

	public boolean isCellEditable(int row, int col)
	{
		return false;
	}

	public Object getValueAt(int row, int col)
	{
		try
		{
	        EscrituracaoLRTT escrituracao = this.listaEscrituracoes.get(row);
	        String descricao;
	        switch (col)
	        {
	            case COL_CONTRIBUINTE:
	            {
	                return escrituracao.getNomeContribuinte();
	            }
	            case COL_CNPJ_CPF:
	            {
	                return Formatador.getCPF_CNPJ(escrituracao.getCnpj());
	            }
	            case COL_DATA_INICIAL:
	            {
	                return escrituracao.getDataInicial();
	            }
	            case COL_DATA_FINAL:
	            {
	                return escrituracao.getDataFinal();
	            }
	            case COL_SITUACAO_ESPECIAL:
	            {
	                // The lookup runs again on every call, so each repaint of this cell queries
	                // the external table anew.
	                return DescreveSituacaoEspecial(escrituracao.getSituacaoEspecial(),escrituracao.getDataInicial(),escrituracao.getDataFinal());
	            }
	            case COL_ESTADO:
	            {
	                descricao = escrituracao.getEstado().getDescricao(); 
	            	return descricao;
	            }
	        }
	    }
	    catch (Exception e)
	    {
	        // Any failure, such as a row out of range or an error in the lookup, is rethrown
	        // unchecked because the TableModel signature declares no checked exceptions.
	        throw new ExcecaoSistemaNaoChecada(e);
	    }

	    // Reached only for a column index outside the six cases, which leaves the cell empty.
	    return null;
	}

	public EscrituracaoLRTT getRow(int row)
	{
		return this.listaEscrituracoes.get(row);
	}
	
	/**
	 * The table is first set up with the validity settings for the record's start and end dates
	 * and only then queried by code, so the lookup is tied to this record's period. An unknown
	 * code yields an empty string rather than null.
	 */
	private String DescreveSituacaoEspecial(String codSitEsp,Date dataInicialEscrituracao,Date dataFinalEscrituracao) throws ExcecaoRegistroCorrompido, ExcecaoAcessoPersistencia
	{
        IDataSource tabelaSituacao = FabricaTabelasExternas.obterUnicaInstancia().getTabela(TabelaSituacao.class);
        Map<String, Object> configuracoes = TabelaArquivoComValidade
                .getConfiguracoesDeDataValida(dataInicialEscrituracao,
                        dataFinalEscrituracao);
        tabelaSituacao.parametrizar(configuracoes);
		ItemDataSource itemTabelaExterna = tabelaSituacao.getItem(codSitEsp);
		
		if (itemTabelaExterna == null) {
			return "";
		}
		
		return itemTabelaExterna.getDescricao();
	}
}

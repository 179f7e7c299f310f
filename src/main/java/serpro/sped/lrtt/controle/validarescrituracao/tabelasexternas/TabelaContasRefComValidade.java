/*
 * Base for referential chart-of-accounts tables. It parses semicolon-separated lines into items
 * and, by default, groups only accounts of type "A" by code. Its constructor calls the subclass's
 * inicializar, which loads the files, and then checks file integrity, ending the process if that
 * fails. Subclasses may override the loader to keep every account type.
 */
package serpro.sped.lrtt.controle.validarescrituracao.tabelasexternas;

import br.gov.serpro.vepxml.nucleo.excecao.ExcecaoLeituraTabelaExterna;
import br.gov.serpro.vepxml.persistencia.datasource.ItemDataSourceComValidade;
import br.gov.serpro.vepxml.persistencia.datasource.TabelaArquivoComValidade;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import serpro.sped.lrtt.sistema.excecao.ExcecaoTabelaExternaCorrompida;
import serpro.sped.lrtt.sistema.excecao.tratadorexcecao.TratadorExcecao;
import serpro.sped.lrtt.sistema.util.IntegridadeTabelasExternas;

public abstract class TabelaContasRefComValidade extends TabelaArquivoComValidade {
	private static final String ATRIBUTO_TIPO_CONTA = "tipoConta";
	private static final String ATRIBUTO_CODIGO_NATUREZA = "codNat";
	
	public TabelaContasRefComValidade() throws ExcecaoLeituraTabelaExterna {
		super();
		// Dispatches to the subclass override before the subclass constructor body and field
		// initializers run, and the files are read before the integrity check below.
		inicializar();
		try {
			IntegridadeTabelasExternas.verificarIntegridadeArquivosTabelaExterna();
		} catch (ExcecaoTabelaExternaCorrompida e) {
			TratadorExcecao.obterUnicaInstancia().tratarExcecao(e);
			// Exits with status 0 after reporting, so the constructor never completes on a corrupt
			// file.
			System.exit(0);
		}

	}

	protected ItemDataSourceComValidade extraiItemArquivo(String linhaArquivo) {
		// split drops trailing empty fields, and fields 4 and 7 are read without a length check,
		// so each line needs at least eight fields with a non-empty eighth.
		String[] tokens = linhaArquivo.split(";");
		ItemDataSourceComValidade itemTabelaExterna = new ItemDataSourceComValidade();

		itemTabelaExterna.setCodigo(tokens[0]);
		itemTabelaExterna.setDescricao("");
		itemTabelaExterna.setDtIni("");
		itemTabelaExterna.setDtFin("");

		// Description and dates default to empty when the line is short, though fields 4 and 7
		// below must still exist.
		if (tokens.length > 1)
			itemTabelaExterna.setDescricao(tokens[1].trim());

		if (tokens.length > 2)
			itemTabelaExterna.setDtIni(tokens[2].trim());

		if (tokens.length > 3)
			itemTabelaExterna.setDtFin(tokens[3].trim());

		// For "1.01;ATIVO;01012014;;A;x;y;1" the item gets code "1.01", description "ATIVO", start
		// "01012014", end "", tipoConta "A" and codNat "01".
		Map<String, Object> outrosCampos = new HashMap<String, Object>();
		outrosCampos.put(ATRIBUTO_TIPO_CONTA, tokens[4].trim());
		outrosCampos.put(ATRIBUTO_CODIGO_NATUREZA,"0"+tokens [7].trim());
		
		itemTabelaExterna.setOutrosCampos(outrosCampos);

		return itemTabelaExterna;
	}

	protected Map<String, List<ItemDataSourceComValidade>> inicializaHashMapTabelaExterna(String nomeArquivo) throws ExcecaoLeituraTabelaExterna 
	{
		
		HashMap<String, List<ItemDataSourceComValidade>> map = new HashMap<String, List<ItemDataSourceComValidade>>();
		try
		{
			// An empty file name yields an empty map.
			if(!nomeArquivo.equals(""))
			{
			BufferedReader leitorArquivo = new BufferedReader(new FileReader(nomeArquivo));

			//Ignora cabeçalho
			String linhaArquivo = leitorArquivo.readLine();

			linhaArquivo = leitorArquivo.readLine();
			while(linhaArquivo != null)
			{
				ItemDataSourceComValidade itemTabelaExterna = extraiItemArquivo(linhaArquivo);
				// somente as contas do tipo "A" entram no mapa
				if (itemTabelaExterna.getOutrosCampos().get(ATRIBUTO_TIPO_CONTA).equals("A")) {
					// Only type "A" accounts reach here, and repeated codes accumulate in one list
					// in file order.
					List<ItemDataSourceComValidade> itens = map.get(itemTabelaExterna.getCodigo());
					if (itens == null) {
						itens = new ArrayList<ItemDataSourceComValidade>();
						map.put(itemTabelaExterna.getCodigo(), itens);
					}
					itens.add(itemTabelaExterna);

				}

				linhaArquivo = leitorArquivo.readLine();
			}
			return map;
			}else
				return map;
		}
		catch (IOException e)
		{
			throw new ExcecaoLeituraTabelaExterna("Erro ao ler tabela externa", e);
		}
	}
}

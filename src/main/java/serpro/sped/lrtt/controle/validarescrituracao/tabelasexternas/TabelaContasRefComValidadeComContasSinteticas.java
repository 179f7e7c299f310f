/*
 * Loads a semicolon-separated text file into a map from each item's code to the list of items read
 * for that code, skipping the file's first line. The constructor builds the map, then runs the
 * external-table integrity check; if that check reports corruption, the exception goes to the
 * shared handler and the JVM is terminated. `inicializar` does nothing, so the map is filled only
 * by the constructor or the setter. `getItem` returns the first item stored for a code, ignoring
 * any validity dates.
 */
package serpro.sped.lrtt.controle.validarescrituracao.tabelasexternas;

import br.gov.serpro.vepxml.nucleo.excecao.ExcecaoLeituraTabelaExterna;
import br.gov.serpro.vepxml.persistencia.datasource.TabelaArquivoComValidade;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import serpro.sped.lrtt.sistema.excecao.ExcecaoTabelaExternaCorrompida;
import serpro.sped.lrtt.sistema.excecao.tratadorexcecao.TratadorExcecao;
import serpro.sped.lrtt.sistema.util.IntegridadeTabelasExternas;

public abstract class TabelaContasRefComValidadeComContasSinteticas  extends TabelaArquivoComValidade{
		
	/**
	 * Keyed by the first field of each line; each list keeps items in file order. It is null only
	 * if the setter is given null.
	 */
	private Map<String, List<ItemDataSourceComValidadeComContasSinteticas>> hashMapTabelaExterna;             
         	
	@Override
	public void inicializar() throws ExcecaoLeituraTabelaExterna {
	}

	public TabelaContasRefComValidadeComContasSinteticas(String nomeArquivo) throws ExcecaoLeituraTabelaExterna{
		// The map is read before the integrity check, so a read failure throws
		// `ExcecaoLeituraTabelaExterna` before any verification runs.
		setHashMapTabelaExterna(inicializaHashMapTabelaExternaComContasSinteticas(nomeArquivo));		
		try {
            IntegridadeTabelasExternas.verificarIntegridadeArquivosTabelaExterna();
        } catch (ExcecaoTabelaExternaCorrompida e) {                            
            TratadorExcecao.obterUnicaInstancia().tratarExcecao(e);            
            System.exit(0);
        } 
	}
        
   /**
	 * Extrai o item de um registro lido de um arquivo 
	 * @param linhaArquivo linha do arquivo de acordo com o layout
	 * @return o obj ItemDataSourceComValidadeComContasSinteticas populado
	 */
	@Override
    protected ItemDataSourceComValidadeComContasSinteticas extraiItemArquivo(String linhaArquivo) {

		// `split` drops trailing empty fields, so "X;Desc;;" yields two tokens and only code and
		// description get values; an empty line yields the code "".
		String[] tokens = linhaArquivo.split(";");
		ItemDataSourceComValidadeComContasSinteticas itemTabelaExterna = new ItemDataSourceComValidadeComContasSinteticas();

        // Only the code is kept untrimmed; every other field is trimmed, and a missing field stays
        // "".
        itemTabelaExterna.setCodigo(tokens[0]);              
        itemTabelaExterna.setDescricao("");
        itemTabelaExterna.setDtIni("");
        itemTabelaExterna.setDtFin("");
        itemTabelaExterna.setCodCtaSup("");
        itemTabelaExterna.setNivelConta("");
        itemTabelaExterna.setCodNat("");
        itemTabelaExterna.setUtilidade("");
        
        if (tokens.length > 1)
        	itemTabelaExterna.setDescricao(tokens[1].trim());
        if (tokens.length > 2)
        	itemTabelaExterna.setDtIni(tokens[2].trim());
        if (tokens.length > 3)
        	itemTabelaExterna.setDtFin(tokens[3].trim());
        // Index 4 is never read, so the fifth field of the layout is ignored.
        if (tokens.length > 5)
        	itemTabelaExterna.setCodCtaSup(tokens[5].trim());
        if (tokens.length > 6)
        	itemTabelaExterna.setNivelConta(tokens[6].trim());
        if (tokens.length > 7)
        	itemTabelaExterna.setCodNat(tokens[7].trim());
        if (tokens.length > 8)
        	itemTabelaExterna.setUtilidade(tokens[8].trim());
        
        
        return itemTabelaExterna;
	}
    
   
   /**
	 * Faz a leitura do arquivo e monta um mapa, por codigo, com o conteudo do mesmo
	 * @param nomeArquivo o nome do arquivo a ser lido para inicializar os dados
	 * @return mapa com a lista de itens de cada codigo
	 * @throws ExcecaoLeituraTabelaExterna
	 */
	protected Map<String, List<ItemDataSourceComValidadeComContasSinteticas>> inicializaHashMapTabelaExternaComContasSinteticas(String nomeArquivo) throws ExcecaoLeituraTabelaExterna {
		
		Map<String, List<ItemDataSourceComValidadeComContasSinteticas>> map = new HashMap<String, List<ItemDataSourceComValidadeComContasSinteticas>>();
		
		try {
			// An empty name returns an empty map without opening any file.
			if (!nomeArquivo.equals("")) {

				ItemDataSourceComValidadeComContasSinteticas itemTabelaExterna;
				BufferedReader br1 = new BufferedReader(new FileReader(nomeArquivo));
				// If the file is empty, both reads return null and the loop never runs.
				br1.readLine(); // pula a primeira linha
				String linhaArquivo = br1.readLine();
				while (linhaArquivo != null) {
					itemTabelaExterna = extraiItemArquivo(linhaArquivo);
					
					// Repeated codes share one list; two lines with code "1.01" give a list of two
					// items in file order.
					List<ItemDataSourceComValidadeComContasSinteticas> l = map.get(itemTabelaExterna.getCodigo());
					if (l == null)
						map.put(itemTabelaExterna.getCodigo(), l = new ArrayList<ItemDataSourceComValidadeComContasSinteticas>());
					l.add(itemTabelaExterna);
					linhaArquivo = br1.readLine();
				}
			}
			return map;
		} catch (IOException e) {
			// Any I/O failure while opening or reading discards the partly built map.
			throw new ExcecaoLeituraTabelaExterna("Erro ao ler tabela externa", e);
		}
		
	}
    
	public Map<String, List<ItemDataSourceComValidadeComContasSinteticas>> getHashMapTabelaExterna() {
		return hashMapTabelaExterna;
	}

	public void setHashMapTabelaExterna(Map<String, List<ItemDataSourceComValidadeComContasSinteticas>> hashMapTabelaExterna) {
		this.hashMapTabelaExterna = hashMapTabelaExterna;
	}
	
	@Override
	public ItemDataSourceComValidadeComContasSinteticas getItem(String codigo) {
		// A null map (set through the setter) or an unknown code both yield null.
		if (hashMapTabelaExterna == null) {
			return null;
		}
		List<ItemDataSourceComValidadeComContasSinteticas> listaItensDoCodigo = hashMapTabelaExterna.get(codigo);
		if (listaItensDoCodigo == null){
			return null;
		}
		// The loop returns on its first pass, so only the earliest line read for the code is used.
		Iterator iterator = listaItensDoCodigo.iterator();
		//Retorna o primeiro item do codigo, sem controle de validade
		while(iterator.hasNext()){
			ItemDataSourceComValidadeComContasSinteticas itemTabelaExterna = (ItemDataSourceComValidadeComContasSinteticas) iterator.next();
			return itemTabelaExterna;
		}

		return null;
	}
}

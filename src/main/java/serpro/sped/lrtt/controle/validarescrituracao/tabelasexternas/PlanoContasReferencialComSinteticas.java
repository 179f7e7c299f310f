/*
 * Variant of the referential chart-of-accounts table that keeps synthetic accounts. For all three
 * plan codes ("10", "20", "00") it reads every line of each file into its own static map, with no
 * filter on account type. obterUnicaInstancia creates the shared instance once and, on every call,
 * re-runs parametrizar with the "REGRA_TABELA_PLANOCONTAS_REF_COM_SINTETICAS" configuration.
 * parametrizar selects the session's plan from the map, resolves the validity dates and rebuilds
 * the sorted list of valid items. Lookups go straight to the base class, and no message code is
 * ever reported.
 */
package serpro.sped.lrtt.controle.validarescrituracao.tabelasexternas;

import br.gov.serpro.vepxml.nucleo.descritorescrituracao.metadados.MetadadosObjetoConfigurador;
import br.gov.serpro.vepxml.nucleo.entidade.Campo;
import br.gov.serpro.vepxml.nucleo.excecao.ExcecaoLeituraTabelaExterna;
import br.gov.serpro.vepxml.persistencia.datasource.ItemDataSourceComValidade;
import br.gov.serpro.vepxml.persistencia.datasource.TipoInconsistencia;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import serpro.sped.lrtt.sistema.util.UtilVepXml;

public class PlanoContasReferencialComSinteticas extends TabelaContasRefComValidade {
  /**
   * Separate from the map in PlanoContasReferencial2, so the two tables hold independent copies of
   * the same files.
   */
  public static Map<String, Map<String, List<ItemDataSourceComValidade>>> mapPlanosContasRefToContasReferenciaisSint = new HashMap<String, Map<String, List<ItemDataSourceComValidade>>>();

  public static final String CONFIG_NOME_OBJETO_QUALI_PJ = "nomeObjetoQualiPj";

  private static String codMensagemErro;
  /**
   * Plan code read from the session; isErroOuAdvertencia calls equals on it, so parametrizar must
   * have set it first.
   */
  private String codEnt;

  private static PlanoContasReferencialComSinteticas instancia;

  public PlanoContasReferencialComSinteticas() throws ExcecaoLeituraTabelaExterna {
    super();
  }

  public static PlanoContasReferencialComSinteticas obterUnicaInstancia() throws ExcecaoLeituraTabelaExterna {
    if (instancia == null) {
      instancia = new PlanoContasReferencialComSinteticas();
    }

    // Because parametrizar runs on every call, the selected plan and dates follow the current
    // session even when the instance already exists.
    MetadadosObjetoConfigurador metadadosConfig = UtilVepXml.getDescritor().getConfigurador().getMetadadosObjetoConfiguradorPeloId("REGRA_TABELA_PLANOCONTAS_REF_COM_SINTETICAS");
    instancia.parametrizar(metadadosConfig.getParametros());

    return instancia;
  }

  /**
   * método para inicializar tabelas externas, como o plano de contas referencial, etc.
   * @throws ExcecaoLeituraTabelaExterna 
   * 
   */
  @Override
  public void inicializar() throws ExcecaoLeituraTabelaExterna {
    // instanciar um mapa de planos de contas referenciais.
    mapPlanosContasRefToContasReferenciaisSint.put("10", inicializaHashMapTabelaExterna("tabelasexternas/contasref-SRF.txt"));
    // All three plans, "00" included, go through the unfiltered override below, unlike
    // PlanoContasReferencial2, which filters "00".
    mapPlanosContasRefToContasReferenciaisSint.put("20", inicializaHashMapTabelaExterna("tabelasexternas/contasref-BACEN.txt"));
    mapPlanosContasRefToContasReferenciaisSint.put("00", inicializaHashMapTabelaExterna("tabelasexternas/contasref-SUSEP.txt"));
  }

  public ItemDataSourceComValidade getItem(String codigo) {
    // Delegates without recording a message, so getCodigoMensagem stays null whatever the outcome.
    return super.getItem(codigo);
  }

  /**
   * Lê o arquivo da fonte de dados externa e devolve um mapa do tipo
   * <código, lista de itens>, incluindo as contas sintéticas.
   * @throws ExcecaoLeituraTabelaExterna Caso ocorra algum 
   * erro que impeça a leitura da tabela externa
   */
  @Override
  protected Map<String, List<ItemDataSourceComValidade>> inicializaHashMapTabelaExterna(String nomeArquivo) throws ExcecaoLeituraTabelaExterna {
    HashMap<String, List<ItemDataSourceComValidade>> map = new HashMap<String, List<ItemDataSourceComValidade>>();
    try {
      // An empty file name returns an empty map.
      if(!nomeArquivo.equals("")) {

        BufferedReader leitorArquivo = new BufferedReader(new FileReader(nomeArquivo));

        //Ignora cabeçalho
        String linhaArquivo = leitorArquivo.readLine();

        // The header line read above is discarded, so reading starts at the first data line.
        linhaArquivo = leitorArquivo.readLine();
        while(linhaArquivo != null) {
          ItemDataSourceComValidade itemTabelaExterna = extraiItemArquivo(linhaArquivo);
          // Lines that share a code are grouped in one list in file order; there is no tipoConta
          // check, so synthetic accounts are kept.
          List<ItemDataSourceComValidade> itens = map.get(itemTabelaExterna.getCodigo());
          if (itens == null) {
            itens = new ArrayList<ItemDataSourceComValidade>();
            map.put(itemTabelaExterna.getCodigo(), itens);
          }

          itens.add(itemTabelaExterna);
          linhaArquivo = leitorArquivo.readLine();

        }


        return map;
      }
      else{
        return map;
      }
    }
    catch (IOException e) {
      throw new ExcecaoLeituraTabelaExterna("Erro ao ler tabela externa", e);
    }
  }

  public void parametrizar(Map<String, Object> configuracoes) {
    // The config entry holds the name of the session object that carries the plan code.
    this.codEnt = (String) this.sessao.getObjetoNaSessao((String) configuracoes.get(CONFIG_NOME_OBJETO_QUALI_PJ));

    if (Campo.verificaVazio(codEnt)) {
      setElementosTabelaExterna(null);
    }

    // Any plan code other than "10", "20" and "00" gives a null table.
    setElementosTabelaExterna(mapPlanosContasRefToContasReferenciaisSint.get(codEnt));

    if (configuracoes != null) {
      Object dataValidaFinal = configuracoes.get("dataValidaCodigos"); 
      Object dataValidaInicial = configuracoes.get("dataInicialValidaCodigos"); 

      // A Date in the config is taken as it is, another non-null value is used as a session key,
      // and otherwise the bound is cleared; the final bound below follows the same rule.
      if (dataValidaInicial instanceof Date) {
        dataInicialValidaDosCodigos = (Date) dataValidaInicial;
      } else if (sessao != null && dataValidaInicial != null) {
        dataInicialValidaDosCodigos = (Date) this.sessao.getObjetoNaSessao(dataValidaInicial.toString());
      } else {
        dataInicialValidaDosCodigos = null;
      }

      if (dataValidaFinal instanceof Date) {
        dataValidaDosCodigos = (Date) dataValidaFinal;
      } else if (sessao != null && dataValidaFinal != null) {
        dataValidaDosCodigos = (Date) this.sessao.getObjetoNaSessao(dataValidaFinal.toString());
      } else{
        dataValidaDosCodigos = null;	
      }
    } else {
      dataValidaDosCodigos = null;
      dataInicialValidaDosCodigos = null;
    }

    // obter os itens válidos com base na data configurada na regra
    itensValidosComADataConfigurada = getListaItens(); 

    // ordenar os itens da lista
    Comparator<ItemDataSourceComValidade> comparador = getComparador();
    // Sorted with the base class comparator each time the valid list is rebuilt.
    Collections.sort(itensValidosComADataConfigurada, comparador);
  }

  public TipoInconsistencia isErroOuAdvertencia() {
    // codMensagemErro is never assigned in this class, so when codEnt is "20" or "00" the message check is false.
    // For any other codEnt the condition short-circuits to false and the result is ERRO.
    boolean isAdvertencia = ((codEnt.equals("20") || codEnt.equals("00") )&& "MSG_VALIDADE_COD_CTA_REF".equals(codMensagemErro));
    if(isAdvertencia)
      return TipoInconsistencia.ADVERTENCIA;
    else 
      return TipoInconsistencia.ERRO;


  }

  public String getCodigoMensagem()
  {
    // Always null, since getItem never records a message.
    return null;
  }

  public String getNomeRecursoDataSource() 
  {
    return null;
  }

  public boolean implementaFiltro() 
  {
    return false;
  }
}

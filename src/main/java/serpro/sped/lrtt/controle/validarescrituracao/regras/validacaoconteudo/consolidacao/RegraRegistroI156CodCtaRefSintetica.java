package serpro.sped.lrtt.controle.validarescrituracao.regras.validacaoconteudo.consolidacao;

import br.gov.serpro.vepxml.nucleo.descritorescrituracao.metadados.MetadadosRegistro;
import br.gov.serpro.vepxml.nucleo.entidade.Campo;
import br.gov.serpro.vepxml.nucleo.entidade.Registro;
import br.gov.serpro.vepxml.nucleo.fabricaobjetos.ioc.FabricaObjetosVep;
import br.gov.serpro.vepxml.nucleo.sessao.SessaoVep;
import serpro.sped.lrtt.sistema.util.UtilData;
import br.gov.serpro.vepxml.persistencia.dao.registro.IRegistroDAO;
import br.gov.serpro.vepxml.persistencia.datasource.ItemDataSourceComValidade;
import br.gov.serpro.vepxml.persistencia.excecao.ExcecaoAcessoPersistencia;
import br.gov.serpro.vepxml.persistencia.iterador.IIteradorRegistro;
import br.gov.serpro.vepxml.persistencia.querydinamica.ParametroCampoValor;
import br.gov.serpro.vepxml.validador.resultado.Inconsistencia;
import br.gov.serpro.vepxml.validador.validadores.registro.IValidadorAoTerminarLeituraDeTodosRegistros;

import com.google.inject.Inject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Representa a regra de negócio LRTT008.
 * 
 * Regra: Se o campo REG for igual a "I156", verificar se o COD_CTA_REF (filho)
 * pertence ao plano referencial e à conta contida no registro I150 (pai) e é
 * uma conta sintética válida. E se a data início do registro I150 (Data Inicial
 * do período das contas analíticas das consolidações do plano referencial) está
 * entre as datas inicio e fim da conta sintética (DT_INI_SINT e DT_FIN_SINT). O
 * mesmo para a DT fim do registro I150. (Data Final do período das contas
 * analíticas das consolidações do plano referencial)
 * 
 */
public class RegraRegistroI156CodCtaRefSintetica extends RegraCodCtaRefSintetica
		implements IValidadorAoTerminarLeituraDeTodosRegistros
{
	@Inject
	public RegraRegistroI156CodCtaRefSintetica(SessaoVep sessao, FabricaObjetosVep fabrica)
	{
		super(sessao, fabrica);
	}

	public List<Inconsistencia> validarRegistro(MetadadosRegistro metadadosRegistro)
	{
		List<Inconsistencia> inconsistencias = new ArrayList<>();
		IRegistroDAO registroDAO = persistencia.getRegistroDAO();
		try
		{
			IIteradorRegistro registros = registroDAO.executarPesquisa(metadadosRegistro,
					"RegraCodCtaRefSinteticaI156", new ArrayList<ParametroCampoValor>());
			for (Registro registro : registros)
			{
				String codCtaRef = registro.getCampo("COD_CTA_REF").getValor();
				// DT_INI and DT_FIN are the REG_I150 period returned with each I156 row by the
				// query.
				String dtIniI150 = registro.getCampo("DT_INI").getValor();
				String dtFinI150 = registro.getCampo("DT_FIN").getValor();
				// Looks up every validity entry for this COD_CTA_REF. A code with no entries
				// yields no error in this loop.
				List<ItemDataSourceComValidade> listaItensDoCodigo = (List) planoContasReferencialComSinteticas
						.getItens().get(codCtaRef);

				boolean encontrouAnalitica = false;
				boolean encontrouVigente = false;
				if (listaItensDoCodigo != null && !listaItensDoCodigo.isEmpty())
				{
					for (ItemDataSourceComValidade item : listaItensDoCodigo)
					{
						Map<String, Object> campos = item.getOutrosCampos();
						String tipoConta = (String) campos.get("tipoConta");
						// Se a conta eh anterior ou igual ao final do I150 E
						// ( a conta nao tem data final de validade OU a conta
						// tem data final de validade e é posterior ou
						// igual ao inicio do I150
						if (UtilData.data1MenorIgualData2(item.getDtIni(), dtFinI150)
								&& (item.getDtFin() == null || "".equals(item.getDtFin().trim()) || UtilData
										.data1MaiorIgualData2(item.getDtFin(), dtIniI150)))
						{
							// The first analytic entry ("A") in force ends the search for this
							// row. Entries met before it are only noted.
							if (!Campo.verificaVazio(tipoConta)
									&& tipoConta.equals("A"))
							{
								// A análitica existe pois esta no plano de
								// contas referencial
								encontrouAnalitica = true;
								break;
							}
							// Item vigente no período que não seja analítico.
							if (encontrouAnalitica == false)
								encontrouVigente = true;
						}
					}
				}
				// Sem analítica vigente, a linha gera uma única inconsistência.
				if (!encontrouAnalitica && encontrouVigente)
					inconsistencias.add(getInconsistencia(registro));
			}

		} catch (ExcecaoAcessoPersistencia e)
		{
			// A persistence failure is printed and raised, so the validation stops instead of passing.
			e.printStackTrace();
			throw new IllegalStateException(e);
		}
		return inconsistencias;
	}

	@Override
	public String[] getOutrosCamposMsg()
	{
		return null;
	}
}

/*
 * Builds M155 records for a chosen apuracao period and then recomputes their values in the
 * database. Records are first copied from several source queries by
 * geraRegistrosM155AtravesDeIteradorOrigem, which writes them to a temporary batch file and
 * flushes that file to the database. atualizaCalculosRegistrosM155 then reads computed rows back
 * and issues persistence updates. The counter idRegistrosGerados is shared by all calls on one
 * instance and supplies each new record's id.
 */
package serpro.sped.lrtt.controle.gerararquivoparaentrega;

import br.gov.serpro.vepxml.nucleo.entidade.Registro;
import br.gov.serpro.vepxml.nucleo.excecao.ExcecaoRegistroCorrompido;
import br.gov.serpro.vepxml.persistencia.excecao.ExcecaoAcessoPersistencia;

import java.io.File;
import java.io.IOException;
import java.util.SortedMap;
import java.util.TreeMap;

import serpro.sped.lrtt.controle.insercaolote.ControleInsercaoLote;
import serpro.sped.lrtt.controle.visualizar.apuracao.FachadaPersistencia;
import serpro.sped.lrtt.entidade.escrituracao.EscrituracaoLRTT;
import serpro.sped.lrtt.entidade.relatorio.apuracao.Apuracao;
import serpro.sped.lrtt.sistema.excecao.ExcecaoSistema;
import serpro.sped.lrtt.sistema.util.UtilVepXml;

public class GeradorRegistrosM155 {
	private final EscrituracaoLRTT _escrituracao;
	private final FachadaPersistencia _persistencia;
	/**
	 * Changed only by the increment in the copy loop and by setQuantidadeM155Gerados, so ids keep
	 * rising across calls on one instance.
	 */
	private long idRegistrosGerados = 0;
	/**
	 * Groups rows by COD_CTA-COD_CCUS-COD_CTA_REF during the launch recalculation; cleared at the
	 * start of each run.
	 */
	private SortedMap<String, RegistroM155> mapChavesParaRegistroM155;

	public GeradorRegistrosM155(EscrituracaoLRTT escrituracaoAberta) throws ExcecaoSistema, ExcecaoAcessoPersistencia {
		this._escrituracao = escrituracaoAberta;
		this._persistencia = new FachadaPersistencia();
		this.mapChavesParaRegistroM155 = new TreeMap<String, RegistroM155>();
	}

	/**
	 * Each source row becomes one new M155 whose previous initial balances and D/C indicators are
	 * the source's final ones. Missing values default to "0" and "D".
	 */
	public void geraRegistrosM155AtravesDeIteradorOrigem(Apuracao periodoApuracaoSelecionado, Iterable<Registro> iterador)
			throws ExcecaoRegistroCorrompido, ExcecaoSistema {
		String vlSldFinFc = "";
		String vlSldFinSoc = "";
		String indDcFinFc = "";
		String indDcFinSoc = "";
		ControleInsercaoLote controleInsercaoLote = null;
		File arquivoTemporario = null;
		try {
			arquivoTemporario = File.createTempFile("M155", ".txt");
			controleInsercaoLote = new ControleInsercaoLote(arquivoTemporario, UtilVepXml.getDescritor().getMetadadosRegistro("M155"), _escrituracao);
			for (Registro registro : iterador) {
				String codCta = registro.getCampo("COD_CTA").getValor();

				// A missing cost centre becomes an empty string, as the recalculations also do.
				String codCentroCustos = registro.getCampo("COD_CCUS").getValor()==null?
						"":registro.getCampo("COD_CCUS").getValor();

				String codCtaRef = registro.getCampo("COD_CTA_REF").getValor();
				
				vlSldFinFc = registro.getCampo("VL_SLD_FIN_FC").getValor()==null ? "0" : registro.getCampo("VL_SLD_FIN_FC").getValor();

				vlSldFinSoc = registro.getCampo("VL_SLD_FIN_SOC").getValor()==null ? "0" : registro.getCampo("VL_SLD_FIN_SOC").getValor();
				
				indDcFinFc = registro.getCampo("IND_DC_FIN_FC").getValor()==null ? "D" : registro.getCampo("IND_DC_FIN_FC").getValor();
				
				indDcFinSoc = registro.getCampo("IND_DC_FIN_SOC").getValor()==null ? "D" : registro.getCampo("IND_DC_FIN_SOC").getValor();
				
				// Incremented before the record is built, so a fresh instance numbers from 1:
				// three rows in one call and two in the next give ids 1 to 5. A null result from
				// getRegistroVEP still uses up its id.
				idRegistrosGerados++;

				RegistroM155 registroM155 = new RegistroM155(codCta, codCentroCustos, codCtaRef);
				registroM155.setVlSldIniFcAnt(vlSldFinFc);
				registroM155.setVlSldIniSocAnt(vlSldFinSoc);
				registroM155.setIndDcIniFcAnt(indDcFinFc);
				registroM155.setIndDcIniSocAnt(indDcFinSoc);
				

				Registro registroAGravar = registroM155.getRegistroVEP(periodoApuracaoSelecionado.getIdRegistroNoBanco(), idRegistrosGerados);
				if (registroAGravar != null){
					controleInsercaoLote.insereRegistroEmArquivoTemporario(registroAGravar);
				}
			}
			
			// The buffered rows are flushed to the database once, after every source row has been
			// written.
			controleInsercaoLote.realizaFlushArquivosTemporariosParaBancoSemUpdMetainf();
		} catch (IOException e) {
			e.printStackTrace();
			throw new ExcecaoSistema("Erro ao criar arquivo temporário usado na geração dos \"Detalhes dos Saldos Periódicos FCONT\". \nEntre em contato com o administrador do sistema.", e);
		} catch (Exception e) {
			e.printStackTrace();
			throw new ExcecaoSistema("Erro durante a geração dos \"Detalhes dos Saldos Periódicos FCONT\". \nEntre em contato com o administrador do sistema.", e);
		} finally {
			if(controleInsercaoLote!= null) controleInsercaoLote.fechaArquivoLote();
			removerArquivoTemporarioM155(arquivoTemporario);
		}
		
	}

	/**
	 * Seeds records from M025, then I155, then I250 sources, and only after all three recomputes
	 * the values.
	 */
	public void geraRegistrosM155EmBancoPrimeiroPeriodoOuAnual(Apuracao periodoApuracaoSelecionado, boolean periodoAnual) throws Exception {
		geraRegistrosM155AtravesDeIteradorOrigem(
				periodoApuracaoSelecionado,
				_persistencia.buscarRegistrosM155PrimeiroPeriodoOuAnual_M025(_escrituracao)
		);

		geraRegistrosM155AtravesDeIteradorOrigem(
				periodoApuracaoSelecionado,
				_persistencia.buscarRegistrosM155PrimeiroPeriodoOuAnual_I155(_escrituracao, periodoApuracaoSelecionado)
		);
		
		geraRegistrosM155AtravesDeIteradorOrigem(
				periodoApuracaoSelecionado,
				_persistencia.buscarRegistrosM155PrimeiroPeriodoOuAnual_I250(_escrituracao, periodoApuracaoSelecionado) 
		);

		atualizaCalculosRegistrosM155(periodoApuracaoSelecionado);
	}
	

	/**
	 * Same sequence as the first period, except the seed comes from the M155 records of earlier
	 * periods instead of M025.
	 */
	public void geraRegistrosM155EmBancoOutrosTrimestres(Apuracao periodoApuracaoSelecionado) throws Exception {
		
		geraRegistrosM155AtravesDeIteradorOrigem(
				periodoApuracaoSelecionado,
				_persistencia.buscarRegistrosM155PeriodosPosteriores_M155(_escrituracao, periodoApuracaoSelecionado)
		);
		
		geraRegistrosM155AtravesDeIteradorOrigem(
				periodoApuracaoSelecionado,
				_persistencia.buscarRegistrosM155PrimeiroPeriodoOuAnual_I155(_escrituracao, periodoApuracaoSelecionado)
		);
		
		geraRegistrosM155AtravesDeIteradorOrigem(
				periodoApuracaoSelecionado,
				_persistencia.buscarRegistrosM155PrimeiroPeriodoOuAnual_I250(_escrituracao, periodoApuracaoSelecionado) 
		);
		
		atualizaCalculosRegistrosM155(periodoApuracaoSelecionado);
	}
	
	public void atualizaCalculosRegistrosM155(Apuracao periodoApuracaoSelecionado) throws Exception {
		atualizaCalculoDebitosECreditosSocietarios(periodoApuracaoSelecionado);
		atualizaCalculoLancamentosSaldosIniciaisEFinais(periodoApuracaoSelecionado);
	}
	
	/**
	 * Each computed row yields a RegistroM155 holding just its key and VL_DEB/VL_CRED, passed to
	 * one persistence update.
	 */
	private void atualizaCalculoDebitosECreditosSocietarios(Apuracao periodoApuracaoSelecionado) throws Exception{
		Iterable<Registro> itRegValores = _persistencia.geraCalculoDebitosECreditosSocietarios(
				_escrituracao, periodoApuracaoSelecionado);

		RegistroM155 registroM155 = null;
		for (Registro registro : itRegValores){
			registroM155 = new RegistroM155();
			registroM155.setCodCta(registro.getCampo("COD_CTA").getValor());
			registroM155.setCodCcus(registro.getCampo("COD_CCUS").getValor()==null ? 
					"" : registro.getCampo("COD_CCUS").getValor());
			registroM155.setCodCtaRef(registro.getCampo("COD_CTA_REF").getValor());
			
			registroM155.setVlDebContabil(registro.getCampo("VL_DEB").getValor());
			registroM155.setVlCredContabil(registro.getCampo("VL_CRED").getValor());

			_persistencia.atualizaCalculoDebitosECreditosSocietarios(
					_escrituracao, 
					registroM155, 
					periodoApuracaoSelecionado
			);
		}
	}


	/**
	 * Rows with one key are merged into a single RegistroM155. That object is written when a row
	 * with a new key appears, and once more after the loop. For keys A, A, B, A's object is filled
	 * by two rows and written when B arrives, then B's is written at the end.
	 */
	private void atualizaCalculoLancamentosSaldosIniciaisEFinais(Apuracao periodoApuracaoSelecionado) throws Exception {
		Iterable<Registro> itRegValores = _persistencia.geraCalculoLancamentos(
				_escrituracao, periodoApuracaoSelecionado  
		);
		
		RegistroM155 registroM155 = null;
		String chaveAntiga = "";

		mapChavesParaRegistroM155.clear();

		for (Registro registro : itRegValores){
			String codCta = registro.getCampo("COD_CTA").getValor();
			String codCcus = registro.getCampo("COD_CCUS").getValor()==null ? 
					"" : registro.getCampo("COD_CCUS").getValor();
			String codCtaRef = registro.getCampo("COD_CTA_REF").getValor();
			String indLcto = registro.getCampo("IND_LCTO").getValor();
			String indDc = registro.getCampo("IND_DC").getValor();
			String vlDc = registro.getCampo("VALOR").getValor();
			
			String vlSldIniFcAnt = registro.getCampo("VL_SLD_INI_FC_ANT").getValor();
			String vlSldIniSocAnt = registro.getCampo("VL_SLD_INI_SOC_ANT").getValor();
			String indDcIniFcAnt = registro.getCampo("IND_DC_INI_FC_ANT").getValor();
			String indDcIniSocAnt = registro.getCampo("IND_DC_INI_SOC_ANT").getValor();
			String vlDebContabil = registro.getCampo("VL_DEB_CONTABIL").getValor();
			String vlCredContabil = registro.getCampo("VL_CRED_CONTABIL").getValor();
			
			// String.valueOf turns a null COD_CTA into "null" in the key, and StringBuilder
			// appends a null COD_CTA_REF the same way.
			String chaveAtual = new StringBuilder(String.valueOf(codCta)).append("-")
					.append(codCcus).append("-")
					.append(codCtaRef).toString();

			
			// The map is empty only on the first row, where there is no earlier object to write.
			if (mapChavesParaRegistroM155.isEmpty()){
				registroM155 = new RegistroM155(codCta, codCcus, codCtaRef);
				mapChavesParaRegistroM155.put(chaveAtual, registroM155);
				
				chaveAntiga = new StringBuilder(String.valueOf(registroM155.getCodCta())).append("-")
						.append(registroM155.getCodCcus()).append("-")
						.append(registroM155.getCodCtaRef()).toString();
			
			}else if(mapChavesParaRegistroM155.containsKey(chaveAtual)){
					// A key already in the map reuses its stored object without a write, so
					// further values go to that object.
					registroM155 = mapChavesParaRegistroM155.get(chaveAtual);

			}else{
					// registroM155 still holds the previous row's object here, so it is written
					// before being replaced.
					_persistencia.atualizaCalculoLancamentosSaldosIniciaisEFinais(
							_escrituracao, 
							registroM155, 
							periodoApuracaoSelecionado
			);
				
				registroM155 = new RegistroM155(codCta, codCcus, codCtaRef);
				
				chaveAntiga = new StringBuilder(String.valueOf(registroM155.getCodCta())).append("-")
						.append(registroM155.getCodCcus()).append("-")
						.append(registroM155.getCodCtaRef()).toString();
				mapChavesParaRegistroM155.put(chaveAntiga, registroM155);
			}
			
			// Balance and accounting values are overwritten by each row of the key, leaving the
			// last row's values.
			registroM155.setVlSldIniFcAnt(vlSldIniFcAnt);
			registroM155.setVlSldIniSocAnt(vlSldIniSocAnt);
			registroM155.setIndDcIniFcAnt(indDcIniFcAnt);
			registroM155.setIndDcIniSocAnt(indDcIniSocAnt);
			registroM155.setVlDebContabil(vlDebContabil);
			registroM155.setVlCredContabil(vlCredContabil);
			
			// Each row sets only the launch field chosen by its IND_LCTO and IND_DC.
			setValor(registroM155, vlDc, indLcto, indDc);
		}

		// Writes the last object, which no new key followed; with no rows from the query, nothing
		// is written.
		if (!mapChavesParaRegistroM155.isEmpty()){
			_persistencia.atualizaCalculoLancamentosSaldosIniciaisEFinais(
					_escrituracao, 
					registroM155, 
					periodoApuracaoSelecionado
			);
		}
	}

	// Atribui o valor ao campo do M155 conforme o indicador do lançamento e a natureza (D/C)
	private void setValor(RegistroM155 regM155, String valor, String indLcto, String indDc){
		// A row missing either indicator sets no launch value; an unlisted indicator or a D/C
		// other than "D" or "C" also sets nothing.
		if(indLcto == null || indDc == null) return;

		if("X".equals(indLcto)){
			if ("D".equals(indDc)){
				regM155.setVlDebFcontE(valor);
			}else if ("C".equals(indDc)){
				regM155.setVlCredFcontE(valor);
			}
		}else if("F".equals(indLcto)){
			if ("D".equals(indDc)){
				regM155.setVlDebFcontI(valor);
			}else if ("C".equals(indDc)){
				regM155.setVlCredFcontI(valor);
			}
		}else if("TR".equals(indLcto)){
			if ("D".equals(indDc)){
				regM155.setVlTrDeb(valor);
			}else if ("C".equals(indDc)){
				regM155.setVlTrCred(valor);
			}
		}else if("TF".equals(indLcto)){
			if ("D".equals(indDc)){
				regM155.setVlTfDeb(valor);
			}else if ("C".equals(indDc)){
				regM155.setVlTfCred(valor);
			}
		}else if("TS".equals(indLcto)){
			if ("D".equals(indDc)){
				regM155.setVlTsDeb(valor);
			}else if ("C".equals(indDc)){
				regM155.setVlTsCred(valor);
			}
		}else if("EF".equals(indLcto)){
			if ("D".equals(indDc)){
				regM155.setVlEfDeb(valor);
			}else if ("C".equals(indDc)){
				regM155.setVlEfCred(valor);
			}
		}else if("IS".equals(indLcto)){
			if ("D".equals(indDc)){
				regM155.setVlIsDeb(valor);
			}else if ("C".equals(indDc)){
				regM155.setVlIsCred(valor);
			}
		}else if("IF".equals(indLcto)){
			if ("D".equals(indDc)){
				regM155.setVlIfDeb(valor);
			}else if ("C".equals(indDc)){
				regM155.setVlIfCred(valor);
			}
		}
		
	}

	/**
	 * Accepts null because the finally block calls it even when the temporary file was never
	 * created; the result of delete is ignored.
	 */
	public void removerArquivoTemporarioM155(File arquivoTemporario) {
		if (arquivoTemporario != null) {
			arquivoTemporario.delete();
		}
	}
	public long getQuantidadeM155Gerados() {
		return idRegistrosGerados;
	}
	
	/**
	 * Sets where numbering resumes: after setting 10, the next generated record gets id 11.
	 */
	public void setQuantidadeM155Gerados(long quantidadeM155Gerados) {
		this.idRegistrosGerados = quantidadeM155Gerados;
	}
}

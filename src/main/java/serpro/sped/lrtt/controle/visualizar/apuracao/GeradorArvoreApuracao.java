/*
 * Builds the tree for the apuração view: a root whose three children are, in order, the accounting
 * result, the LALUR adjustment and the accounting-fiscal result. The adjustment node holds an
 * expurgos total and an inclusões total, each with one child per subtotal record from the
 * persistence facade. The fields _ajusteLalur, _totalExpurgos and _totalInclusoes are filled as
 * building goes on and read by later steps, so the call order in criarArvoreDeApuracao is
 * required. Persistence failures are printed and swallowed, which leaves zero totals or fewer
 * children instead of an exception.
 */
package serpro.sped.lrtt.controle.visualizar.apuracao;

import br.gov.serpro.vepxml.nucleo.entidade.Registro;

import java.math.BigDecimal;

import org.jdesktop.swingx.treetable.TreeTableNode;

import serpro.sped.lrtt.entidade.escrituracao.EscrituracaoLRTT;
import serpro.sped.lrtt.entidade.relatorio.apuracao.Apuracao;

class GeradorArvoreApuracao {
	
	private DetalheApuracaoTreeNode _ajusteLalur;
	private final Apuracao _apuracao;
	private final EscrituracaoLRTT _escrituracao;
	private final FachadaPersistencia _persistencia;
	/**
	 * The root is created once in the constructor, so each call to criarArvoreDeApuracao appends
	 * three more children to this same root.
	 */
	private final DetalheApuracaoTreeNode _raiz;
	private DetalheApuracaoTreeNode _totalExpurgos;
	private DetalheApuracaoTreeNode _totalInclusoes;
	
	/**
	 * With scale 2, sums that start here keep two decimals even when no records are read; an empty
	 * list yields 0.00, not 0.
	 */
	private static final BigDecimal ZERO_MONETARIO = new BigDecimal("0.00");
	
	/**
	 * Creates a placeholder leaf with "Dummy" in the identification and description columns and a
	 * zero value. The centro de custos columns stay null.
	 */
	static DetalheApuracaoTreeNode criarFolhaDummy() {
		final DetalheApuracaoTreeNode folhaDummy = new DetalheApuracaoTreeNode();
		folhaDummy.setValueAt("Dummy", ConstantesApuracao.COLUNA_IDENTIFICACAO);
		folhaDummy.setValueAt("Dummy", ConstantesApuracao.COLUNA_DESCRICAO);
		folhaDummy.setValueAt(BigDecimal.ZERO, ConstantesApuracao.COLUNA_VALOR);
		return folhaDummy;
	}
	
	GeradorArvoreApuracao(final EscrituracaoLRTT escrituracao, final Apuracao apuracao,
			final FachadaPersistencia fachadaPersistencia) {
		_escrituracao = escrituracao;
		_apuracao = apuracao;
		_persistencia = fachadaPersistencia;
		_raiz = new DetalheApuracaoTreeNode();
	}
	
	private void adicionarAjusteLalur() {
		_ajusteLalur = new DetalheApuracaoTreeNode();
		_ajusteLalur.setValueAt(ConstantesApuracao.IDENTIFICACAO_AJUSTE_LALUR, ConstantesApuracao.COLUNA_IDENTIFICACAO);
		// The adjustment starts at 0.00 and must be set before the total methods below, which read
		// it back and cast it to BigDecimal.
		_ajusteLalur.setValueAt(ZERO_MONETARIO, ConstantesApuracao.COLUNA_VALOR);		
		// Expurgos are added first, so they appear above inclusões under the adjustment node.
		adicionarTotalExpurgos();
		adicionarTotalInclusoes();
		_raiz.add(_ajusteLalur);
	}
	
	private void adicionarResultadoContabil() {
		final DetalheApuracaoTreeNode resultadoContabil = new DetalheApuracaoTreeNode();
		resultadoContabil.setValueAt(ConstantesApuracao.IDENTIFICACAO_RESULTADO_CONTABIL, 
				ConstantesApuracao.COLUNA_IDENTIFICACAO);
		resultadoContabil.setValueAt(_apuracao.getResultado(), ConstantesApuracao.COLUNA_VALOR);
		resultadoContabil.setAllowsChildren(false);
		_raiz.add(resultadoContabil);
	}
	
	private void adicionarResultadoContabilFiscal() {
		// This must run after adicionarAjusteLalur, because the calculation reads the adjustment
		// node's value.
		final BigDecimal valor = calcularResultadoContabilFiscal();
		final DetalheApuracaoTreeNode resultadoContabilFiscal = new DetalheApuracaoTreeNode();
		resultadoContabilFiscal.setValueAt(ConstantesApuracao.IDENTIFICACAO_RESULTADO_CONTABIL_FISCAL, 
				ConstantesApuracao.COLUNA_IDENTIFICACAO);		
		resultadoContabilFiscal.setValueAt(valor, ConstantesApuracao.COLUNA_VALOR);
		resultadoContabilFiscal.setAllowsChildren(false);
		_raiz.add(resultadoContabilFiscal);
	}
	
	private void adicionarSubtotaisExpurgos() {
		try {
			for (final Registro expurgo : _persistencia.getSubtotaisDeExpurgos(_escrituracao, _apuracao)) {
				// Only "C" counts as credit here; any other indicator value has its amount
				// negated.
				final boolean creditos = ConstantesApuracao.INDICADOR_CREDITO.equals(
						expurgo.getCampo(ConstantesApuracao.CAMPO_INDICADOR_DEBITO_CREDITO).getValor());
				final DetalheApuracaoTreeNode filho = new DetalheApuracaoTreeNode();				
				filho.setValueAt(expurgo.getCampo(ConstantesApuracao.CAMPO_CODIGO_CONTA_CONTABIL).getValor(),
						ConstantesApuracao.COLUNA_IDENTIFICACAO);
				filho.setValueAt(expurgo.getCampo(ConstantesApuracao.CAMPO_NOME_CONTA_CONTABIL).getValor(), 
						ConstantesApuracao.COLUNA_DESCRICAO);
				filho.setValueAt(expurgo.getCampo(ConstantesApuracao.CAMPO_CODIGO_CENTRO_CUSTOS).getValor(),
						ConstantesApuracao.COLUNA_CODIGO_CENTRO_CUSTOS);
				filho.setValueAt(expurgo.getCampo(ConstantesApuracao.CAMPO_NOME_CENTRO_CUSTOS).getValor(),
						ConstantesApuracao.COLUNA_NOME_CENTRO_CUSTOS);				
				final BigDecimal valorExpurgo = expurgo.getCampo(ConstantesApuracao.CAMPO_TOTAL)
						.getBigDecimal(ConstantesApuracao.CASAS_DECIMAIS_ATO_COTEPE);
				if (creditos) {
					filho.setValueAt(valorExpurgo, ConstantesApuracao.COLUNA_VALOR);
				} else {
					filho.setValueAt(valorExpurgo.negate(), ConstantesApuracao.COLUNA_VALOR);										
				}				
				// Children go under _totalExpurgos, so adicionarTotalExpurgos must create that
				// node before calling this method.
				_totalExpurgos.add(filho);
			}
		}
		catch (final Exception exc){
			exc.printStackTrace();
		}
	}	
	
	private void adicionarSubtotaisInclusoes() {
		try {
			for (final Registro inclusao : _persistencia.getSubtotaisDeInclusoes(_escrituracao, _apuracao)) {
				// This uses the same sign rule and ordering as the expurgos subtotals, with
				// children attached to _totalInclusoes.
				final boolean creditos = ConstantesApuracao.INDICADOR_CREDITO.equals(
						inclusao.getCampo(ConstantesApuracao.CAMPO_INDICADOR_DEBITO_CREDITO).getValor());
				final DetalheApuracaoTreeNode filho = new DetalheApuracaoTreeNode();
				filho.setValueAt(inclusao.getCampo(ConstantesApuracao.CAMPO_CODIGO_CONTA_CONTABIL).getValor(),
						ConstantesApuracao.COLUNA_IDENTIFICACAO);
				filho.setValueAt(inclusao.getCampo(ConstantesApuracao.CAMPO_NOME_CONTA_CONTABIL).getValor(), 
						ConstantesApuracao.COLUNA_DESCRICAO);
				filho.setValueAt(inclusao.getCampo(ConstantesApuracao.CAMPO_CODIGO_CENTRO_CUSTOS).getValor(),
						ConstantesApuracao.COLUNA_CODIGO_CENTRO_CUSTOS);
				filho.setValueAt(inclusao.getCampo(ConstantesApuracao.CAMPO_NOME_CENTRO_CUSTOS).getValor(),
						ConstantesApuracao.COLUNA_NOME_CENTRO_CUSTOS);								
				final BigDecimal valorInclusao = inclusao.getCampo(ConstantesApuracao.CAMPO_TOTAL).getBigDecimal(
						ConstantesApuracao.CASAS_DECIMAIS_ATO_COTEPE);				
				if (creditos) {
					filho.setValueAt(valorInclusao, ConstantesApuracao.COLUNA_VALOR);
				} else {
					filho.setValueAt(valorInclusao.negate(), ConstantesApuracao.COLUNA_VALOR);										
				}				
				_totalInclusoes.add(filho);
			}
		}
		catch (final Exception exc){
			exc.printStackTrace();
		}
	}
	
	private void adicionarTotalExpurgos() {
		final BigDecimal valorTotalExpurgos = calcularTotalExpurgos();
		_totalExpurgos = criarTotalizador(ConstantesApuracao.IDENTIFICACAO_EXPURGOS, valorTotalExpurgos);
		adicionarSubtotaisExpurgos();
		// Expurgos reduce the adjustment; for example, a total of 70.00 takes it from 0.00 to
		// -70.00.
		_ajusteLalur.setValueAt(((BigDecimal) _ajusteLalur.getValueAt(ConstantesApuracao.COLUNA_VALOR))
				.add(valorTotalExpurgos.negate()), ConstantesApuracao.COLUNA_VALOR);
		_ajusteLalur.add(_totalExpurgos);		
	}
	
	private void adicionarTotalInclusoes() {
		final BigDecimal valorTotalInclusoes = calcularTotalInclusoes();
		_totalInclusoes = criarTotalizador(ConstantesApuracao.IDENTIFICACAO_INCLUSOES, valorTotalInclusoes);
		adicionarSubtotaisInclusoes();
		// Inclusões increase the adjustment. Continuing the example, 50.00 of inclusões gives
		// -70.00 + 50.00 = -20.00.
		_ajusteLalur.setValueAt(((BigDecimal) _ajusteLalur.getValueAt(ConstantesApuracao.COLUNA_VALOR)).
				add(valorTotalInclusoes), ConstantesApuracao.COLUNA_VALOR);
		_ajusteLalur.add(_totalInclusoes);	
	}
	
	private BigDecimal calcularResultadoContabilFiscal() {
		final BigDecimal resultadoContabil = _apuracao.getResultado();
		final BigDecimal valorAjusteLalur = (BigDecimal) _ajusteLalur.getValueAt(ConstantesApuracao.COLUNA_VALOR);
		// The fiscal result is the accounting result plus the adjustment; for example, 1000.00
		// with an adjustment of -20.00 gives 980.00.
		final BigDecimal resultadoContabilFiscal = resultadoContabil.add(valorAjusteLalur);
		return resultadoContabilFiscal;
	}
	
	private BigDecimal calcularTotalExpurgos() {
		try {
			BigDecimal valorTotalExpurgos = ZERO_MONETARIO;			
			for (final Registro expurgo : _persistencia.getTotalDeExpurgos(_escrituracao, _apuracao)) {
				final BigDecimal valor = expurgo.getCampo(ConstantesApuracao.CAMPO_VALOR).getBigDecimal(
						ConstantesApuracao.CASAS_DECIMAIS_ATO_COTEPE);
				// Records marked "D" are subtracted and all others are added; for example, "C"
				// 100.00 and "D" 30.00 total 70.00.
				if (ConstantesApuracao.INDICADOR_DEBITO.equals(expurgo.getCampo(
						ConstantesApuracao.CAMPO_INDICADOR_DEBITO_CREDITO).getValor())){
					valorTotalExpurgos = valorTotalExpurgos.subtract(valor);
				} else {
					valorTotalExpurgos = valorTotalExpurgos.add(valor);
				}
			}				
			return valorTotalExpurgos;
		}
		catch (final Exception exc){
			exc.printStackTrace();
			return ZERO_MONETARIO;
		}
	}
	
	private BigDecimal calcularTotalInclusoes() {
		try {
			BigDecimal valorTotalInclusoes = ZERO_MONETARIO;			
			for (final Registro inclusao : _persistencia.getTotalDeInclusoes(_escrituracao, _apuracao)) {
				final BigDecimal valor = inclusao.getCampo(ConstantesApuracao.CAMPO_VALOR).getBigDecimal(
						ConstantesApuracao.CASAS_DECIMAIS_ATO_COTEPE);
				// This applies the same debit/credit rule as calcularTotalExpurgos to the
				// inclusion records.
				if (ConstantesApuracao.INDICADOR_DEBITO.equals(inclusao.getCampo(
						ConstantesApuracao.CAMPO_INDICADOR_DEBITO_CREDITO).getValor())){
					valorTotalInclusoes = valorTotalInclusoes.subtract(valor);
				} else {
					valorTotalInclusoes = valorTotalInclusoes.add(valor);
				}
			}		
			return valorTotalInclusoes;
		}
		catch (final Exception exc){
			exc.printStackTrace();
			return ZERO_MONETARIO;
		}
	}
	
	/**
	 * The total node holds only a label and a value; its description and centro de custos columns
	 * stay null.
	 */
	private DetalheApuracaoTreeNode criarTotalizador(final String identificacao, final BigDecimal valor) {
		final DetalheApuracaoTreeNode totalizador = new DetalheApuracaoTreeNode();
		totalizador.setValueAt(identificacao, ConstantesApuracao.COLUNA_IDENTIFICACAO);
		totalizador.setValueAt(valor, ConstantesApuracao.COLUNA_VALOR);
		return totalizador;
	}
	
	TreeTableNode criarArvoreDeApuracao() {
		// The order is fixed, because the fiscal result needs the adjustment value set by the step
		// before it.
		adicionarResultadoContabil();
		adicionarAjusteLalur();		
		adicionarResultadoContabilFiscal();		
		return _raiz;
	}	
}

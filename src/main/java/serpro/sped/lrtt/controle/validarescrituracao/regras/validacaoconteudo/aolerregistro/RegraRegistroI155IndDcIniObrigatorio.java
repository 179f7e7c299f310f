/*
 * Mirrors the closing-balance rule for the opening side: it raises one ERRO when VL_SLD_INI holds
 * a non-zero amount and IND_DC_INI is missing. A filled indicator returns the empty list at once.
 * A missing balance, or one that converts to zero, also yields an empty list. The inconsistency is
 * built field by field and carries the record id, its metadata id, the file line number and the
 * raw line read.
 */
package serpro.sped.lrtt.controle.validarescrituracao.regras.validacaoconteudo.aolerregistro;

import br.gov.serpro.vepxml.nucleo.entidade.Campo;
import br.gov.serpro.vepxml.nucleo.entidade.Registro;
import br.gov.serpro.vepxml.validador.resultado.EnumTipoInconsistencia;
import br.gov.serpro.vepxml.validador.resultado.Inconsistencia;
import br.gov.serpro.vepxml.validador.validadores.registro.IValidadorAoLerRegistro;
import br.gov.serpro.vepxml.validador.validadores.registro.ValidadorAbstrato;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class RegraRegistroI155IndDcIniObrigatorio extends ValidadorAbstrato implements
        IValidadorAoLerRegistro {

    @Override
    public List<Inconsistencia> validarRegistro(Registro registro) {
        List<Inconsistencia> inconsistencias = new ArrayList<Inconsistencia>();
        // Both values are read up front, but only a missing indicator leads to the balance being
        // examined.
        String indSaldoInicial = registro.getCampo("IND_DC_INI").getValor();
        String ValorSaldoInicial = registro.getCampo("VL_SLD_INI").getValor();
        Boolean gravaErro = false;

        //Indicador do saldo inicial informado: nada a validar
        if(indSaldoInicial != null){
        	return inconsistencias;
        }
        //Sem indicador, um saldo inicial diferente de zero exige o indicador
        else if(ValorSaldoInicial!=null){
        	// The decimal places come from the VL_SLD_INI metadata, so the conversion follows the
        	// field's declared precision.
        	BigDecimal bigDecimal = Campo.converte2BigDecimal(ValorSaldoInicial, registro.getMetadadosRegistro()
        			.getMetadadosCampo("VL_SLD_INI").getCasasDecimais());
        	// Any sign counts: a balance of 0,00 passes, while 250,00 with no indicator sets the
        	// flag.
        	if(bigDecimal.compareTo(BigDecimal.ZERO) != 0)
        		gravaErro = true;
        }
        //Se entrar no ultimo if gera erro
        if(gravaErro){
        	Inconsistencia erroValidacao = new Inconsistencia();
        	erroValidacao.setTipo(EnumTipoInconsistencia.ERRO);
        	erroValidacao.setIdRegistro(registro.getId());
        	erroValidacao.setIdentificador("MSG_CAMPO_OBRIGATORIO");
        	erroValidacao.setIdentificadorCampo("IND_DC_INI");
        	erroValidacao.setNomeRegistro(registro.getMetadadosRegistro().getId());
        	// The balance text, not the indicator, is what the message shows as the field value.
        	erroValidacao.setValorCampo(ValorSaldoInicial);
        	erroValidacao.setValorEsperado(null);
        	erroValidacao.setLinhaArquivo(registro.getNumeroLinhaArquivo());
        	erroValidacao.setValorRegistro(registro.getLinhaLida());
        	inconsistencias.add(erroValidacao);
        }
        return inconsistencias;
    }

    @Override
    public String[] getOutrosCamposMsg() {
        // No additional field names are supplied for the message.
        return null;
    }

}

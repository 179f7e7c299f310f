/*
 * Builds one M355 record of the delivery file. The constructor parses the social balance and four
 * adjustment amounts from text, then derives the fiscal balance and its debit/credit indicator.
 * getRegistroVEP copies the stored values into a Registro shaped by the M355 descriptor metadata.
 * All arithmetic happens in the constructor, and no setter recomputes anything, so getRegistroVEP
 * writes whatever the numeric fields hold when it is called.
 */
package serpro.sped.lrtt.controle.gerararquivoparaentrega;

import br.gov.serpro.vepxml.nucleo.entidade.Campo;
import br.gov.serpro.vepxml.nucleo.entidade.Registro;

import java.math.BigDecimal;
import java.math.RoundingMode;

import serpro.sped.lrtt.sistema.util.UtilVepXml;

public class RegistroM355 {

    private String conta;
    private String ccus;
    private String contaRef;
    private BigDecimal saldoFinalSoc;
    private String indDCSaldoFinalSoc;
    /**
     * Raw text of the debit exclusions as received; only its getter exposes it, while
     * getRegistroVEP writes the parsed expurgosDevedores, so changing this string does not change
     * the output.
     */
    private String vlDebFcontE;
    private BigDecimal expurgosDevedores;
    private String vlCredFcontE;
    private BigDecimal expurgosCredores;
    private String vlDebFcontI;
    private BigDecimal inclusoesDevedores;
    private String vlCredFcontI;
    private BigDecimal inclusoesCredores;
    /**
     * The constructor leaves this non-negative; the sign is carried by indDCSaldoFin.
     */
    private BigDecimal saldoFiscal;
    private String indDCSaldoFin;

    public RegistroM355(String strConta,
                        String strCcus,
                        String strContaRef,
                        String strSaldoFinalSoc,
                        String strIndDCSaldoFinalSoc,
                        String strExpurgosDevedores,
                        String strExpurgosCredores,
                        String strInclusoesDevedores,
                        String strInclusoesCredores) {
        this.conta = strConta;
        this.ccus = strCcus;
        this.contaRef = strContaRef;
        this.saldoFinalSoc = Campo.converte2BigDecimal(strSaldoFinalSoc);
        this.indDCSaldoFinalSoc = strIndDCSaldoFinalSoc;
        this.vlDebFcontE = strExpurgosDevedores;
        this.expurgosDevedores = Campo.converte2BigDecimal(strExpurgosDevedores);
        this.vlCredFcontE = strExpurgosCredores;
        this.expurgosCredores = Campo.converte2BigDecimal(strExpurgosCredores);
        this.vlDebFcontI = strInclusoesDevedores;
        this.inclusoesDevedores = Campo.converte2BigDecimal(strInclusoesDevedores);
        this.vlCredFcontI = strInclusoesCredores;
        this.inclusoesCredores = Campo.converte2BigDecimal(strInclusoesCredores);
        // The parse steps above must run first because this sum reads the parsed fields. It takes
        // the signed social balance, subtracts debit exclusions, adds credit exclusions, adds
        // debit inclusions and subtracts credit inclusions. For example, 100 with "C", exclusions
        // 10 debit and 5 credit, and inclusions 20 debit and 0 credit give -100 - 10 + 5 + 20 - 0
        // = -85.
        this.saldoFiscal = montaValor(indDCSaldoFinalSoc, strSaldoFinalSoc).subtract(expurgosDevedores).add(expurgosCredores).add(inclusoesDevedores).subtract(inclusoesCredores);
        // Rounds half-up to the decimal count the descriptor declares for VL_SLD_FIN_FC_AL; with 2
        // decimals, 12.345 becomes 12.35.
        this.saldoFiscal = this.saldoFiscal.setScale(UtilVepXml.getDescritor().getMetadadosRegistro("M355").getMetadadosCampo("VL_SLD_FIN_FC_AL").getCasasDecimais(), RoundingMode.HALF_UP);
        // Zero and positive results are reported as "D"; a negative result flips to "C" and keeps
        // its magnitude, so -85 ends as 85 with "C".
        this.indDCSaldoFin = "D";
        if (saldoFiscal.compareTo(BigDecimal.ZERO) < 0) {
            this.indDCSaldoFin = "C";
            this.saldoFiscal = saldoFiscal.abs();
        }
    }

    public Registro getRegistroVEP(long idPai,long id){        
        // toPlainString avoids exponent notation, and the dot is swapped for a comma as the
        // decimal separator, so 85.00 is written as "85,00".
        Registro registroVEP = new Registro(idPai, UtilVepXml.getDescritor().getMetadadosRegistro("M355"));
        registroVEP.getCampo("REG").setValor("M355");
        registroVEP.getCampo("COD_CTA").setValor(conta);
        registroVEP.getCampo("COD_CCUS").setValor(ccus);
        registroVEP.getCampo("COD_CTA_REF").setValor(contaRef);
        registroVEP.getCampo("VL_SLD_FIN_SOC").setValor(saldoFinalSoc.toPlainString().replace('.',','));
        registroVEP.getCampo("IND_DC_FIN_SOC").setValor(indDCSaldoFinalSoc);
        registroVEP.getCampo("VL_DEB_FCONT_E").setValor(expurgosDevedores.toPlainString().replace('.',','));
        registroVEP.getCampo("VL_CRED_FCONT_E").setValor(expurgosCredores.toPlainString().replace('.',','));
        registroVEP.getCampo("VL_DEB_FCONT_I").setValor(inclusoesDevedores.toPlainString().replace('.',','));
        registroVEP.getCampo("VL_CRED_FCONT_I").setValor(inclusoesCredores.toPlainString().replace('.',','));
        registroVEP.getCampo("VL_SLD_FIN_FC_AL").setValor(saldoFiscal.toPlainString().replace('.',','));
        registroVEP.getCampo("IND_DC_FIN_FC_AL").setValor(indDCSaldoFin);
        registroVEP.setId( id );
        // The line number is the fixed value 999.
        registroVEP.setNumeroLinhaArquivo( 999L );
        return registroVEP;
    }

    /**
     * Signs the social balance from its indicator by prefixing "-" when it is "C". Any exception
     * from the parse yields zero, so the constructor's sum still completes.
     */
    private static BigDecimal montaValor(String indicador, String valor) {
        try {
            if ("C".equals(indicador)) {
                return Campo.converte2BigDecimal("-".concat(valor));
            }
            return Campo.converte2BigDecimal(valor);
        } catch (Exception x) {
            return BigDecimal.ZERO;
        }
    }

    public String getConta() {
        return conta;
    }

    public void setConta(String conta) {
        this.conta = conta;
    }

    public String getCcus() {
        return ccus;
    }

    public void setCcus(String ccus) {
        this.ccus = ccus;
    }

    public String getContaRef() {
        return contaRef;
    }

    public void setContaRef(String contaRef) {
        this.contaRef = contaRef;
    }

    public String getVlDebFcontE() {
        return vlDebFcontE;
    }

    public void setVlDebFcontE(String vlDebFcontE) {
        this.vlDebFcontE = vlDebFcontE;
    }

    public String getVlCredFcontE() {
        return vlCredFcontE;
    }

    public void setVlCredFcontE(String vlCredFcontE) {
        this.vlCredFcontE = vlCredFcontE;
    }

    public String getVlDebFcontI() {
        return vlDebFcontI;
    }

    public void setVlDebFcontI(String vlDebFcontI) {
        this.vlDebFcontI = vlDebFcontI;
    }

    public String getVlCredFcontI() {
        return vlCredFcontI;
    }

    public void setVlCredFcontI(String vlCredFcontI) {
        this.vlCredFcontI = vlCredFcontI;
    }

    public BigDecimal getSaldoFiscal() {
        return saldoFiscal;
    }

    public void setSaldoFiscal(BigDecimal saldoFiscal) {
        this.saldoFiscal = saldoFiscal;
    }

    public String getIndDCSaldoFin() {
        return indDCSaldoFin;
    }

    public void setIndDCSaldoFin(String indDCSaldoFin) {
        this.indDCSaldoFin = indDCSaldoFin;
    }

}

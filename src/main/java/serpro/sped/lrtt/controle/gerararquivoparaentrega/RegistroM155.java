/*
 * Holds one account's M155 values as strings, with amounts defaulting to "0" and debit/credit
 * indicators to "C", and turns them into a VEP Registro built from the M155 metadata. Callers set
 * the account key through the three-argument constructor or the setters, fill amounts through
 * setters, then call getRegistroVEP with a parent id and a record id. isRegistroZerado tests
 * whether eight of the amounts are all zero.
 */
package serpro.sped.lrtt.controle.gerararquivoparaentrega;

import br.gov.serpro.vepxml.nucleo.entidade.Campo;
import br.gov.serpro.vepxml.nucleo.entidade.Registro;

import java.math.BigDecimal;

import serpro.sped.lrtt.entidade.master.EnumPeriodoApuracao;
import serpro.sped.lrtt.sistema.util.UtilVepXml;

public class RegistroM155 {
   private String codCta = "";
   private String codCcus = "";
   private String codCtaRef = "";
   /**
    * With these defaults getRegistroVEP fills every column even when only the key was set.
    */
   private String vlSldIniSocAnt = "0";
   private String vlIsDeb = "0";
   private String vlIsCred = "0";
   private String vlSldIniSoc = "0";
   private String vlSldIniFcAnt = "0";
   private String vlIfDeb = "0";
   private String vlIfCred = "0";
   private String vlSldIniFc = "0";
   private String vlDebContabil = "0";
   private String vlCredContabil = "0";
   private String vlDebFcontE = "0";
   private String vlCredFcontE = "0";
   private String vlDebFcontI = "0";
   private String vlCredFcontI = "0";
   private String vlTrDeb = "0";
   private String vlTrCred = "0";
   private String vlTfDeb = "0";
   private String vlTfCred = "0";
   private String vlTsDeb = "0";
   private String vlTsCred = "0";
   private String vlEfDeb = "0";
   private String vlEfCred = "0";
   private String vlSldFinFc = "0";
   private String vlSldFinSoc = "0";
   private String indDcIniFc = "C";
   private String indDcIniFcAnt = "C";
   private String indDcFinFc = "C";
   private String indDcIniSoc = "C";
   private String indDcFinSoc = "C";
   private String indDcIniSocAnt = "C";
   /**
    * Stored and returned by its accessors only; neither getRegistroVEP nor isRegistroZerado reads
    * it.
    */
   private EnumPeriodoApuracao periodoApuracao;

   /**
    * Sets only the key; every amount and indicator keeps its default.
    */
   public RegistroM155(String codCta, String codCcus, String codCtaRef) {
      this.codCta = codCta;
      this.codCcus = codCcus;
      this.codCtaRef = codCtaRef;
   }

   /**
    * Leaves the three codes as empty strings until their setters are called.
    */
   public RegistroM155() {
   }

   /**
    * Creates a new Registro under parent idPai from the M155 metadata, copies every field into the
    * column of matching name, then sets the given id; since each call builds a fresh object, later
    * setter calls do not change records already returned.
    */
   public Registro getRegistroVEP(long idPai, long id) {
      Registro registroVEP = new Registro(idPai, UtilVepXml.getDescritor().getMetadadosRegistro("M155"));
      // REG holds the record type itself, fixed for every record built here.
      registroVEP.getCampo("REG").setValor("M155");
      registroVEP.getCampo("COD_CTA").setValor(this.codCta);
      registroVEP.getCampo("COD_CCUS").setValor(this.codCcus);
      registroVEP.getCampo("COD_CTA_REF").setValor(this.codCtaRef);
      registroVEP.getCampo("VL_SLD_INI_SOC_ANT").setValor(this.vlSldIniSocAnt);
      registroVEP.getCampo("IND_DC_INI_SOC_ANT").setValor(this.indDcIniSocAnt);
      registroVEP.getCampo("VL_IS_DEB").setValor(this.vlIsDeb);
      registroVEP.getCampo("VL_IS_CRED").setValor(this.vlIsCred);
      registroVEP.getCampo("VL_SLD_INI_SOC").setValor(this.vlSldIniSoc);
      registroVEP.getCampo("IND_DC_INI_SOC").setValor(this.indDcIniSoc);
      registroVEP.getCampo("VL_SLD_INI_FC_ANT").setValor(this.vlSldIniFcAnt);
      registroVEP.getCampo("IND_DC_INI_FC").setValor(this.indDcIniFc);
      registroVEP.getCampo("VL_IF_DEB").setValor(this.vlIfDeb);
      registroVEP.getCampo("VL_IF_CRED").setValor(this.vlIfCred);
      registroVEP.getCampo("VL_SLD_INI_FC").setValor(this.vlSldIniFc);
      registroVEP.getCampo("IND_DC_INI_FC_ANT").setValor(this.indDcIniFcAnt);
      registroVEP.getCampo("VL_DEB_CONTABIL").setValor(this.vlDebContabil);
      registroVEP.getCampo("VL_CRED_CONTABIL").setValor(this.vlCredContabil);
      registroVEP.getCampo("VL_DEB_FCONT_E").setValor(this.vlDebFcontE);
      registroVEP.getCampo("VL_CRED_FCONT_E").setValor(this.vlCredFcontE);
      registroVEP.getCampo("VL_DEB_FCONT_I").setValor(this.vlDebFcontI);
      registroVEP.getCampo("VL_CRED_FCONT_I").setValor(this.vlCredFcontI);
      registroVEP.getCampo("VL_TR_DEB").setValor(this.vlTrDeb);
      registroVEP.getCampo("VL_TR_CRED").setValor(this.vlTrCred);
      registroVEP.getCampo("VL_TF_DEB").setValor(this.vlTfDeb);
      registroVEP.getCampo("VL_TF_CRED").setValor(this.vlTfCred);
      registroVEP.getCampo("VL_TS_DEB").setValor(this.vlTsDeb);
      registroVEP.getCampo("VL_TS_CRED").setValor(this.vlTsCred);
      registroVEP.getCampo("VL_EF_DEB").setValor(this.vlEfDeb);
      registroVEP.getCampo("VL_EF_CRED").setValor(this.vlEfCred);
      registroVEP.getCampo("VL_SLD_FIN_FC").setValor(this.vlSldFinFc);
      registroVEP.getCampo("IND_DC_FIN_FC").setValor(this.indDcFinFc);
      registroVEP.getCampo("VL_SLD_FIN_SOC").setValor(this.vlSldFinSoc);
      registroVEP.getCampo("IND_DC_FIN_SOC").setValor(this.indDcFinSoc);
      // The id is set after the fields, as the record's own id under idPai.
      registroVEP.setId(id);
      // Every record built here carries the same line number, 999, whatever its id.
      registroVEP.setNumeroLinhaArquivo(999L);
      return registroVEP;
   }

   public String getCodCta() {
      return this.codCta;
   }

   /**
    * The setters check nothing: any string, null included, is stored and later copied unchanged by
    * getRegistroVEP.
    */
   public void setCodCta(String codCta) {
      this.codCta = codCta;
   }

   public String getCodCcus() {
      return this.codCcus;
   }

   public void setCodCcus(String codCcus) {
      this.codCcus = codCcus;
   }

   public String getCodCtaRef() {
      return this.codCtaRef;
   }

   public void setCodCtaRef(String codCtaRef) {
      this.codCtaRef = codCtaRef;
   }

   public String getVlSldIniSocAnt() {
      return this.vlSldIniSocAnt;
   }

   /**
    * The SOC and FC initial balances and their IS and IF debit and credit pairs are written to the
    * record but take no part in isRegistroZerado.
    */
   public void setVlSldIniSocAnt(String vlSldIniSocAnt) {
      this.vlSldIniSocAnt = vlSldIniSocAnt;
   }

   public String getVlIsDeb() {
      return this.vlIsDeb;
   }

   public void setVlIsDeb(String vlIsDeb) {
      this.vlIsDeb = vlIsDeb;
   }

   public String getVlIsCred() {
      return this.vlIsCred;
   }

   public void setVlIsCred(String vlIsCred) {
      this.vlIsCred = vlIsCred;
   }

   public String getVlSldIniSoc() {
      return this.vlSldIniSoc;
   }

   public void setVlSldIniSoc(String vlSldIniSoc) {
      this.vlSldIniSoc = vlSldIniSoc;
   }

   public String getVlSldIniFcAnt() {
      return this.vlSldIniFcAnt;
   }

   public void setVlSldIniFcAnt(String vlSldIniFcAnt) {
      this.vlSldIniFcAnt = vlSldIniFcAnt;
   }

   public String getVlIfDeb() {
      return this.vlIfDeb;
   }

   public void setVlIfDeb(String vlIfDeb) {
      this.vlIfDeb = vlIfDeb;
   }

   public String getVlIfCred() {
      return this.vlIfCred;
   }

   public void setVlIfCred(String vlIfCred) {
      this.vlIfCred = vlIfCred;
   }

   public String getVlSldIniFc() {
      return this.vlSldIniFc;
   }

   public void setVlSldIniFc(String vlSldIniFc) {
      this.vlSldIniFc = vlSldIniFc;
   }

   public String getVlDebContabil() {
      return this.vlDebContabil;
   }

   /**
    * The contabil debit and credit are two of the eight amounts isRegistroZerado tests.
    */
   public void setVlDebContabil(String vlDebContabil) {
      this.vlDebContabil = vlDebContabil;
   }

   public String getVlCredContabil() {
      return this.vlCredContabil;
   }

   public void setVlCredContabil(String vlCredContabil) {
      this.vlCredContabil = vlCredContabil;
   }

   public String getVlDebFcontE() {
      return this.vlDebFcontE;
   }

   public void setVlDebFcontE(String vlDebFcontE) {
      this.vlDebFcontE = vlDebFcontE;
   }

   public String getVlCredFcontE() {
      return this.vlCredFcontE;
   }

   public void setVlCredFcontE(String vlCredFcontE) {
      this.vlCredFcontE = vlCredFcontE;
   }

   public String getVlDebFcontI() {
      return this.vlDebFcontI;
   }

   public void setVlDebFcontI(String vlDebFcontI) {
      this.vlDebFcontI = vlDebFcontI;
   }

   public String getVlCredFcontI() {
      return this.vlCredFcontI;
   }

   public void setVlCredFcontI(String vlCredFcontI) {
      this.vlCredFcontI = vlCredFcontI;
   }

   public String getVlTrDeb() {
      return this.vlTrDeb;
   }

   /**
    * The TR, TF, TS and EF debit and credit pairs are exported but never read by isRegistroZerado,
    * so their values do not affect it.
    */
   public void setVlTrDeb(String vlTrDeb) {
      this.vlTrDeb = vlTrDeb;
   }

   public String getVlTrCred() {
      return this.vlTrCred;
   }

   public void setVlTrCred(String vlTrCred) {
      this.vlTrCred = vlTrCred;
   }

   public String getVlTfDeb() {
      return this.vlTfDeb;
   }

   public void setVlTfDeb(String vlTfDeb) {
      this.vlTfDeb = vlTfDeb;
   }

   public String getVlTfCred() {
      return this.vlTfCred;
   }

   public void setVlTfCred(String vlTfCred) {
      this.vlTfCred = vlTfCred;
   }

   public String getVlTsDeb() {
      return this.vlTsDeb;
   }

   public void setVlTsDeb(String vlTsDeb) {
      this.vlTsDeb = vlTsDeb;
   }

   public String getVlTsCred() {
      return this.vlTsCred;
   }

   public void setVlTsCred(String vlTsCred) {
      this.vlTsCred = vlTsCred;
   }

   public String getVlEfDeb() {
      return this.vlEfDeb;
   }

   public void setVlEfDeb(String vlEfDeb) {
      this.vlEfDeb = vlEfDeb;
   }

   public String getVlEfCred() {
      return this.vlEfCred;
   }

   public void setVlEfCred(String vlEfCred) {
      this.vlEfCred = vlEfCred;
   }

   public String getVlSldFinFc() {
      return this.vlSldFinFc;
   }

   /**
    * The final FC balance feeds both VL_SLD_FIN_FC and the zero test.
    */
   public void setVlSldFinFc(String vlSldFinFc) {
      this.vlSldFinFc = vlSldFinFc;
   }

   public String getVlSldFinSoc() {
      return this.vlSldFinSoc;
   }

   /**
    * The final SOC balance is likewise exported and tested.
    */
   public void setVlSldFinSoc(String vlSldFinSoc) {
      this.vlSldFinSoc = vlSldFinSoc;
   }

   public String getIndDcIniFc() {
      return this.indDcIniFc;
   }

   /**
    * Indicators are exported as given and never read by isRegistroZerado; nothing here limits them
    * to "C" or "D".
    */
   public void setIndDcIniFc(String indDcIniFc) {
      this.indDcIniFc = indDcIniFc;
   }

   public String getIndDcFinFc() {
      return this.indDcFinFc;
   }

   public void setIndDcFinFc(String indDcFinFc) {
      this.indDcFinFc = indDcFinFc;
   }

   public String getIndDcIniSoc() {
      return this.indDcIniSoc;
   }

   public void setIndDcIniSoc(String indDcIniSoc) {
      this.indDcIniSoc = indDcIniSoc;
   }

   public String getIndDcFinSoc() {
      return this.indDcFinSoc;
   }

   public void setIndDcFinSoc(String indDcFinSoc) {
      this.indDcFinSoc = indDcFinSoc;
   }

   public String getIndDcIniSocAnt() {
      return this.indDcIniSocAnt;
   }

   public void setIndDcIniSocAnt(String indDcIniSocAnt) {
      this.indDcIniSocAnt = indDcIniSocAnt;
   }

   public EnumPeriodoApuracao getPeriodoApuracao() {
      return this.periodoApuracao;
   }

   public void setPeriodoApuracao(EnumPeriodoApuracao periodoApuracao) {
      this.periodoApuracao = periodoApuracao;
   }

   public String getIndDcIniFcAnt() {
      return this.indDcIniFcAnt;
   }

   public void setIndDcIniFcAnt(String indDcIniFcAnt) {
      this.indDcIniFcAnt = indDcIniFcAnt;
   }

   public boolean isRegistroZerado() {
      return Campo.converte2BigDecimal(this.vlSldFinFc).equals(BigDecimal.ZERO) && Campo.converte2BigDecimal(this.vlCredContabil).equals(BigDecimal.ZERO) && Campo.converte2BigDecimal(this.vlDebContabil).equals(BigDecimal.ZERO) && Campo.converte2BigDecimal(this.vlCredFcontE).equals(BigDecimal.ZERO) && Campo.converte2BigDecimal(this.vlDebFcontE).equals(BigDecimal.ZERO) && Campo.converte2BigDecimal(this.vlCredFcontI).equals(BigDecimal.ZERO) && Campo.converte2BigDecimal(this.vlDebFcontI).equals(BigDecimal.ZERO) && Campo.converte2BigDecimal(this.vlSldFinSoc).equals(BigDecimal.ZERO) ? true : false;
   }
}

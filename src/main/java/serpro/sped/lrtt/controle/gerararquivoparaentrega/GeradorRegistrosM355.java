/*
 * Builds M355 records for one selected apuracao in two passes over data read through
 * FachadaPersistencia. The first pass turns each row of getDadosM355 into a RegistroM355 with
 * zeroed FCONT values, numbers it with a counter kept on the instance, and bulk-loads the records
 * through a temporary file and ControleInsercaoLote. The second pass reads
 * getDadosM355_Lancamentos, groups consecutive rows by account, cost centre and reference account,
 * and sends one atualizarM355 per group with the FCONT debit and credit values found in its rows.
 * The second pass starts only after the first has been flushed and its temporary file removed.
 */
package serpro.sped.lrtt.controle.gerararquivoparaentrega;

import br.gov.serpro.vepxml.nucleo.entidade.Registro;
import br.gov.serpro.vepxml.nucleo.excecao.ExcecaoRegistroCorrompido;
import br.gov.serpro.vepxml.persistencia.excecao.ExcecaoAcessoPersistencia;

import java.io.File;
import java.io.IOException;
import java.util.Iterator;

import serpro.sped.lrtt.controle.insercaolote.ControleInsercaoLote;
import serpro.sped.lrtt.controle.visualizar.apuracao.FachadaPersistencia;
import serpro.sped.lrtt.entidade.escrituracao.EscrituracaoLRTT;
import serpro.sped.lrtt.entidade.relatorio.apuracao.Apuracao;
import serpro.sped.lrtt.sistema.excecao.ExcecaoSistema;
import serpro.sped.lrtt.sistema.util.UtilVepXml;

public class GeradorRegistrosM355 {
   private final EscrituracaoLRTT _escrituracao;
   private final FachadaPersistencia _persistencia;
   /**
    * Running count of records built by geraRegistrosM355EmBanco; it doubles as each record's id
    * and is never reset, so a second call continues the numbering and getQuantidadeM355Gerados
    * reports the total across calls.
    */
   private long idRegistrosGerados = 0;

   /**
    * The escrituracao is passed to every persistence call, and each instance creates its own
    * FachadaPersistencia.
    */
   public GeradorRegistrosM355(EscrituracaoLRTT escrituracaoAberta) throws ExcecaoSistema, ExcecaoAcessoPersistencia {
      this._escrituracao = escrituracaoAberta;
      this._persistencia = new FachadaPersistencia();
   }

   /**
    * Every Exception raised inside the try block is printed and rethrown wrapped in
    * ExcecaoSistema.
    */
   public void geraRegistrosM355EmBanco(Apuracao periodoApuracaoSelecionado) throws ExcecaoRegistroCorrompido, ExcecaoSistema {
      // State of the current group in the second pass; the balance and its indicator are replaced
      // by each row before any update uses them, so these starting values never reach
      // atualizarM355.
      String vlSldFinSoc = "0";
      String indDCFinSoc = "D";
      String vlDebCred = null;
      String indLcto = null;
      String indDc = null;
      // These stay "0" throughout the first pass, so every record it inserts starts with zero
      // FCONT debits and credits.
      String vlDebFcontE = "0";
      String vlCredFcontE = "0";
      String vlDebFcontI = "0";
      String vlCredFcontI = "0";
      ControleInsercaoLote controleInsercaoLote = null;
      File arquivoTemporario = null;

      try {
         arquivoTemporario = File.createTempFile("M355", ".txt");
         // Records go first to the temporary file under the M355 metadata and reach the database
         // only on the flush below.
         controleInsercaoLote = new ControleInsercaoLote(arquivoTemporario, UtilVepXml.getDescritor().getMetadadosRegistro("M355"), this._escrituracao);

         Registro registro;
         RegistroM355 registroM355;
         Registro registroAGravar;
         // The insert sits in the loop's update clause, so it runs after the body has built
         // registroAGravar for the current row and before the next hasNext check.
         for(Iterator iteradorDados = this._persistencia.getDadosM355(this._escrituracao, periodoApuracaoSelecionado).iterator(); iteradorDados.hasNext(); controleInsercaoLote.insereRegistroEmArquivoTemporario(registroAGravar)) {
            registro = (Registro)iteradorDados.next();
            // Incremented before use, so on a fresh instance the first record gets id 1.
            ++this.idRegistrosGerados;
            // A null COD_CCUS becomes a single space, the same substitution the second pass makes,
            // so the keys of both passes agree.
            registroM355 = new RegistroM355(registro.getCampo("COD_CTA").getValor(), registro.getCampo("COD_CCUS").getValor() == null ? " " : registro.getCampo("COD_CCUS").getValor(), registro.getCampo("COD_CTA_REF").getValor(), registro.getCampo("VL_SLD_FIN_SOC").getValor(), registro.getCampo("IND_DC_FIN_SOC").getValor(), vlDebFcontE, vlCredFcontE, vlDebFcontI, vlCredFcontI);
            registroAGravar = registroM355.getRegistroVEP(periodoApuracaoSelecionado.getIdRegistroNoBanco(), this.idRegistrosGerados);
         }

         // Flush, then close, then delete: the temporary file is removed only after its records
         // were sent to the database.
         controleInsercaoLote.realizaFlushArquivosTemporariosParaBanco();
         if (controleInsercaoLote != null) {
            controleInsercaoLote.fechaArquivoLote();
         }

         this.removerArquivoTemporarioM355(arquivoTemporario);
         String codCtaAnterior = "";
         String codCcusAnterior = "";
         String codCtaRefAnterior = "";
         String codCtaPar = "";
         String codCcusPar = "";
         String codCtaRefPar = "";
         boolean primeiro = true;
         // Queried with empty codes; grouping below compares each row only with the one before it,
         // so rows sharing a key must arrive next to each other.
         Iterator iteradorLancamentos = this._persistencia.getDadosM355_Lancamentos(this._escrituracao, periodoApuracaoSelecionado, codCtaPar, codCcusPar, codCtaRefPar).iterator();

         // The outer body runs once: when the rows run out and the last group is written, the
         // method returns.
         while(true) {
            while(iteradorLancamentos.hasNext()) {
               registro = (Registro)iteradorLancamentos.next();
               codCtaPar = registro.getCampo("COD_CTA").getValor();
               codCcusPar = registro.getCampo("COD_CCUS").getValor() == null ? " " : registro.getCampo("COD_CCUS").getValor();
               codCtaRefPar = registro.getCampo("COD_CTA_REF").getValor();
               // The first row only seeds the previous key, so no update is sent before a group
               // has values.
               if (primeiro) {
                  codCtaAnterior = codCtaPar;
                  codCcusAnterior = codCcusPar;
                  codCtaRefAnterior = codCtaRefPar;
                  primeiro = false;
               }

               // A key change closes the previous group, which is written with the values gathered
               // so far before the four FCONT values return to "0"; for keys A, A, B, A's update
               // is sent when B arrives.
               if (!codCtaAnterior.equals(codCtaPar) || !codCcusAnterior.equals(codCcusPar) || !codCtaRefAnterior.equals(codCtaRefPar)) {
                  registroM355 = new RegistroM355(codCtaAnterior, codCcusAnterior, codCtaRefAnterior, vlSldFinSoc, indDCFinSoc, vlDebFcontE, vlCredFcontE, vlDebFcontI, vlCredFcontI);
                  this._persistencia.atualizarM355(this._escrituracao, registroM355, periodoApuracaoSelecionado);
                  codCtaAnterior = codCtaPar;
                  codCcusAnterior = codCcusPar;
                  codCtaRefAnterior = codCtaRefPar;
                  vlDebFcontE = "0";
                  vlCredFcontE = "0";
                  vlDebFcontI = "0";
                  vlCredFcontI = "0";
               }

               // Overwritten on every row, so each group is written with the balance and indicator
               // of its last row.
               vlSldFinSoc = registro.getCampo("VL_SLD_FIN_SOC").getValor();
               indDCFinSoc = registro.getCampo("IND_DC_FIN_SOC").getValor();
               // Rows without VL_DEB_CRED only carry the balance. Otherwise IND_LCTO X or F and
               // IND_DC D or C select one of four slots; the value replaces the slot rather than
               // adding to it, so with two X/D rows in a group the later one is kept, and other
               // combinations are ignored.
               if (registro.getCampo("VL_DEB_CRED").getValor() != null) {
                  vlDebCred = registro.getCampo("VL_DEB_CRED").getValor();
                  indLcto = registro.getCampo("IND_LCTO").getValor();
                  indDc = registro.getCampo("IND_DC").getValor();
                  if (indLcto.equals("X") && indDc.equals("D")) {
                     vlDebFcontE = vlDebCred;
                  } else if (indLcto.equals("X") && indDc.equals("C")) {
                     vlCredFcontE = vlDebCred;
                  } else if (indLcto.equals("F") && indDc.equals("D")) {
                     vlDebFcontI = vlDebCred;
                  } else if (indLcto.equals("F") && indDc.equals("C")) {
                     vlCredFcontI = vlDebCred;
                  }
               }
            }

            // Writes the last group, which no key change closes; with no rows codCtaPar is still
            // "" and nothing is sent.
            if (!"".equals(codCtaPar) && codCtaPar != null) {
               registroM355 = new RegistroM355(codCtaAnterior, codCcusAnterior, codCtaRefAnterior, vlSldFinSoc, indDCFinSoc, vlDebFcontE, vlCredFcontE, vlDebFcontI, vlCredFcontI);
               this._persistencia.atualizarM355(this._escrituracao, registroM355, periodoApuracaoSelecionado);
            }

            return;
         }
      } catch (IOException e) {
         e.printStackTrace();
         throw new ExcecaoSistema("Erro ao criar arquivo temporário usado na geração dos \"Detalhes dos Saldos das Contas de Resultado Antes do Encerramento FCONT\". \nEntre em contato com o administrador do sistema.", e);
      } catch (Exception e) {
         e.printStackTrace();
         throw new ExcecaoSistema("Erro durante a geração dos \"Detalhes dos Saldos das Contas de Resultado Antes do Encerramento FCONT\". \nEntre em contato com o administrador do sistema.", e);
      }
   }

   /**
    * A null file is ignored, and the boolean returned by delete is not used.
    */
   public void removerArquivoTemporarioM355(File arquivoTemporario) {
      if (arquivoTemporario != null) {
         arquivoTemporario.delete();
      }

   }

   /**
    * Equals the id last assigned, counted over all calls on this instance.
    */
   public long getQuantidadeM355Gerados() {
      return this.idRegistrosGerados;
   }
}

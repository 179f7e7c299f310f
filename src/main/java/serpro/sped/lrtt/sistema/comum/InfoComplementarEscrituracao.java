/*
 * Static checks on a bookkeeping's states and files, with no state shared between them. Integrity
 * compares a SHA-1 hash that UtilitarioHash computes, with a progress display owned by the
 * platform main window, against an expected text. The state tests decide which EstadoEscrituracao
 * values have a file or a receipt. The complementary-file check turns a hash mismatch into
 * ExcecaoArquivo, with a message naming the file type that InfoArquivosLrtt reads from the path.
 */
package serpro.sped.lrtt.sistema.comum;

import java.io.File;

import serpro.ppgd.infraestrutura.PlataformaPPGD;
import serpro.sped.lrtt.entidade.escrituracao.EscrituracaoLRTT;
import serpro.sped.lrtt.entidade.master.EstadoEscrituracao;
import serpro.sped.lrtt.sistema.excecao.ExcecaoArquivo;
import serpro.sped.lrtt.sistema.excecao.ExcecaoProcessoInterrompido;
import serpro.sped.lrtt.sistema.mensagem.MensagensSistema;
import serpro.sped.lrtt.sistema.util.UtilitarioHash;

public class InfoComplementarEscrituracao {

    public static void verificarIntegridadeEAssinaturaEscrituracao(EscrituracaoLRTT escrituracao) {
    }

    public static boolean isEscrituracaoIntegra(String caminhoArquivoEscrituracao, String hash, long tamanhoArquivoSemAssinatura) throws ExcecaoProcessoInterrompido {
        File arquivoEscrituracao = new File(caminhoArquivoEscrituracao);
        // Passes the platform main window to the hashing call, so the PPGD platform must already
        // be running when this is called.
        String hashArquivoCalculado = UtilitarioHash.geraHashSHA1ComProgresso(PlataformaPPGD.getPlataforma().getJanelaPrincipal(), arquivoEscrituracao, tamanhoArquivoSemAssinatura);

        // A null hash is taken to mean the computation was interrupted, so it is raised as
        // ExcecaoProcessoInterrompido rather than returned as false; any other value must match
        // the expected text exactly, letter case included.
        if (hashArquivoCalculado == null) {
            throw new ExcecaoProcessoInterrompido("processo interrompido");
        } else if (!hashArquivoCalculado.equals(hash)) {
            return false;
        }

        return true;

    }

    public static boolean isEstadoComArquivo(EstadoEscrituracao estado) {
        // A file exists for ASSINADA, TRANSMITIDA, GERADA and IMPORTADA; a null state throws
        // NullPointerException.
        if (estado.equals(EstadoEscrituracao.ASSINADA)
                || estado.equals(EstadoEscrituracao.TRANSMITIDA)
                || estado.equals(EstadoEscrituracao.GERADA)
                || estado.equals(EstadoEscrituracao.IMPORTADA)) {
            return true;
        } else {
            return false;
        }
    }

    public static boolean isEstadoComRecibo(EstadoEscrituracao estado) {
        // Only TRANSMITIDA has a receipt, which is one of the states that isEstadoComArquivo also
        // accepts.
        if (estado.equals(EstadoEscrituracao.TRANSMITIDA)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Verifica se o hash do arquivo confere
     * @param hashArquivoComplementar hash anterior
     * @param caminhoArquivo caminho arquivo alvo
     * @throws ExcecaoArquivo gerada caso o Hash não corresponda
     */
    public static void verificarHashArquivoComplementar(String hashArquivoComplementar, String caminhoArquivo) throws ExcecaoArquivo {
        if (!UtilitarioHash.comparaHashSHA1(new File(caminhoArquivo), hashArquivoComplementar)) {
            // The type placed in the message is "recibo" for a path ending in ".REC" and null for
            // any other path.
            throw new ExcecaoArquivo(String.format(MensagensSistema.MSG_ARQUIVO_COMPLEMENTAR_MODIFICADO.getMensagem(), InfoArquivosLrtt.getSingleton().getTipoArquivo(caminhoArquivo)));
        }
    }
}

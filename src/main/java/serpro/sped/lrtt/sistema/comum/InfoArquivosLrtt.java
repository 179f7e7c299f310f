/*
 * Works out file names and paths for bookkeeping files from a path string: the bare file name, the
 * path with its extension swapped, the receipt path, and a type label read from the ending.
 * Callers reach it through one lazily created shared instance, which is its only state, so its
 * methods need no call order. getCaminhoRecibo builds on getNomeArquivoComNovaExtensao, and
 * getTipoArquivo recognises the same receipt extension that getCaminhoRecibo puts on paths.
 */
package serpro.sped.lrtt.sistema.comum;

import java.io.File;

import serpro.sped.lrtt.sistema.arquivo.Arquivo;

public class InfoArquivosLrtt {

    //extensões dos arquivos de escrituração
    public static final String EXTENSAO_COPIA_SEGURANCA = ".bakspedfcont";
    public static final String EXTENSAO_ARQUIVO_RECIBO = ".REC";
    public static final String EXTENSAO_ARQUIVO = ".spedfcont";
    // arquivos complementares
    public static final int RECIBO = 1;
    // estruturas para singleton
    private static InfoArquivosLrtt singleton;

    /**
     * Synchronized so that two threads making the first call together still create a single
     * instance.
     */
    public static synchronized InfoArquivosLrtt getSingleton() {
        if (singleton == null) {
            singleton = new InfoArquivosLrtt();
        }
        return singleton;
    }

    /**
     * Retorna o nome do arquivo a partir do caminho informado
     * @param localizacaoArquivo
     * @return arquivo.extensão
     */
    public String getNomeArquivo(String localizacaoArquivo) {
        // A null path gives null instead of failing; otherwise File.getName keeps only the last
        // path segment, so "/dir/livro.spedfcont" gives "livro.spedfcont".
        if (localizacaoArquivo != null) {
            return new File(localizacaoArquivo).getName();
        }
        return null;
    }

    public String getNomeArquivoComNovaExtensao(
        String localizacaoArquivoEscrituracao,
        String novaExtensao) {

        String extensao = Arquivo.getExtensaoArquivo(localizacaoArquivoEscrituracao);
        //Verifica se o arquivo não possui extensão
        if (extensao == null) {
            StringBuilder caminho = new StringBuilder()
                    .append(localizacaoArquivoEscrituracao)
                    .append(novaExtensao);
            return caminho.toString();
        } else {
            return localizacaoArquivoEscrituracao
                    .replace(extensao, novaExtensao);
        }
    }

    public String getCaminhoRecibo(String localizacaoArquivoEscrituracao) {
        if (localizacaoArquivoEscrituracao != null) {
            return getNomeArquivoComNovaExtensao(
                    localizacaoArquivoEscrituracao,
                    EXTENSAO_ARQUIVO_RECIBO);
        }
        return null;
    }

    public String getTipoArquivo(final String caminhoArquivo) {
        // The match is case-sensitive, so only paths ending exactly in ".REC" are labelled
        // "recibo"; a null path throws NullPointerException.
        if (caminhoArquivo.endsWith(EXTENSAO_ARQUIVO_RECIBO)) {
            return "recibo";
        } else {
            return null;
        }
    }
}

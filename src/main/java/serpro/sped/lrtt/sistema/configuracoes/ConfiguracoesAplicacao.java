package serpro.sped.lrtt.sistema.configuracoes;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Properties;

import serpro.sped.lrtt.sistema.excecao.ExcecaoArquivo;
import serpro.sped.lrtt.sistema.mensagem.MensagensSistema;

/**
 * Lazily loaded application settings read from a properties file under a path relative to the
 * working directory. Changes made with the setters stay in memory until gravarArquivoConfiguracoes
 * is called.
 */
public class ConfiguracoesAplicacao {

    /**
     * constantes para entradas do arquivo de configuração
     */
    public static final String PATH_CONFIGURACOES_APLICACAO = "resources/configuracoes/spedlrtt.properties";
    public static final String ENTRADA_NUMERO_MAXIMO_ERRO = "numeroMaximoErros";
    public static final String ENTRADA_BOTAO_ERRO = "botaoErro";
    public static final String ENTRADA_IP_SERVIDOR_RECUPERADOR_AJUSTES = "ipServidorRecuperadorAjustes";
    public static final String ENTRADA_CAMINHO_URL_SERVIDOR_RECUPERADOR_AJUSTES = "caminhoURLServidorRecuperadorAjustes";
    public static final String ENTRADA_PORTA_SERVIDOR_RECUPERADOR_AJUSTES = "porta_ServidorRecuperadorAjustes";

    private Properties prop;
    private static ConfiguracoesAplicacao unicaInstancia;

    /**
     * Retorna a instância única das configurações, carregando-a na primeira chamada.
     * @throws ExcecaoArquivo
     */
    public static synchronized ConfiguracoesAplicacao obterUnicaInstancia()
            throws ExcecaoArquivo {

        if (unicaInstancia == null) {
            unicaInstancia = new ConfiguracoesAplicacao();
        }

        return unicaInstancia;
    }

    private ConfiguracoesAplicacao()
            throws ExcecaoArquivo {
        super();
        try {
            prop = new Properties();
            // The input stream is not closed here. Any load failure, including a missing file,
            // becomes an ExcecaoArquivo with the same configuration error message.
            prop.load(new FileInputStream(PATH_CONFIGURACOES_APLICACAO));
        } catch (FileNotFoundException e) {
            throw new ExcecaoArquivo(
                    MensagensSistema.MSG_ARQUIVO_CONFIGURACAO_ERRO
                            .getMensagem(), e);
        } catch (IOException e) {
            throw new ExcecaoArquivo(
                    MensagensSistema.MSG_ARQUIVO_CONFIGURACAO_ERRO
                            .getMensagem(), e);
        }
    }

    /**
     * obtem o valor colocado no arquivo de configuração para a entrada dada
     */
    public String obterEntrada(String entrada) {
        // Returns null when the key is absent.
        return prop.getProperty(entrada);
    }

    /**
     * Reads from the given Properties, not from the loaded configuration.
     */
    public String obterEntrada(Properties prop, String entrada) {
        return prop.getProperty(entrada);
    }

    public void setEntrada(String entrada, String valor) {
        prop.setProperty(entrada, valor);
    }

    /**
     * obtem o numero maximo de erros definido no arquivo de configuração
     */
    public int getNumeroMaximoDeErros() {
        // Throws NumberFormatException when the entry is missing or not an integer.
        return Integer.parseInt(obterEntrada(ENTRADA_NUMERO_MAXIMO_ERRO));
    }

    public String getIpServidorRecuperadorAjustes() {
        return obterEntrada(ENTRADA_IP_SERVIDOR_RECUPERADOR_AJUSTES);

    }

    public String getCaminhoURLServidorRecuperadorAjustes() {
        return obterEntrada(ENTRADA_CAMINHO_URL_SERVIDOR_RECUPERADOR_AJUSTES);

    }

    public int getPortaServidorRecuperadorAjustes() {
        // Same as above: the entry must be present and hold an integer.
        return Integer.parseInt(obterEntrada(ENTRADA_PORTA_SERVIDOR_RECUPERADOR_AJUSTES));
    }

    /**
     * Updates memory only. Call gravarArquivoConfiguracoes to persist the value.
     */
    public void setNumeroMaximoDeErros(int valor) {
        setEntrada(ENTRADA_NUMERO_MAXIMO_ERRO, String.valueOf(valor));
    }

    /**
     * o botão de erro fica desabilitado apenas quando a entrada botaoErro
     * do arquivo spedlrtt.properties vale 6238
     */
    public boolean habilitarBotaoErro() {

        // A missing entry, or any value other than the exact string "6238", leaves the button
        // enabled.
        String entrada = obterEntrada(ENTRADA_BOTAO_ERRO);
        if (entrada == null) {
            return true;
        } else {
            return !entrada.equals("6238");
        }

    }

    /**
     * quando esse {@link ConfiguracoesAplicacao} é alterado deve ser gravado
     * com esse metodo que salva as alterações no arquivo spedlrtt.properties
     * @throws ExcecaoArquivo
     */
    public void gravarArquivoConfiguracoes()
            throws ExcecaoArquivo {

        try {

            // Rewrites the entire file from the in-memory properties with no header comment. The
            // output stream is not closed here. Any failure is wrapped in ExcecaoArquivo.
            prop.store(new FileOutputStream(PATH_CONFIGURACOES_APLICACAO),
                    null);

        } catch (Exception e) {

            throw new ExcecaoArquivo(
                    MensagensSistema.MSG_ERRO_SALVAR_ARQ_CONFIG.getMensagem(), e);

        }
    }

}

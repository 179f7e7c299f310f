package serpro.sped.lrtt.controle.recibo;

import serpro.sped.lrtt.sistema.excecao.ExcecaoAssinatura;
import serpro.sped.lrtt.sistema.excecao.ExcecaoProcessoCanceladoOuFechado;

import java.io.File;
import java.util.List;

import net.sf.jasperreports.engine.JRException;

import serpro.sped.lrtt.controle.assinatura.ControleRecuperarDadosAssinatura;
import serpro.sped.lrtt.entidade.assinatura.DadosAssinatura;
import serpro.sped.lrtt.entidade.escrituracao.EscrituracaoLRTT;
import serpro.sped.lrtt.sistema.excecao.ExcecaoRecibo;
import serpro.sped.lrtt.sistema.excecao.ExcecaoSistema;
import serpro.sped.lrtt.sistema.mensagem.MensagensSistema;

/**
 * Validates a transmission receipt against the open bookkeeping and collects its signatures.
 */
public class ControleReciboTransmissao
{
    private static ControleReciboTransmissao unicaInstancia = null;
    private ControleArquivosRecibo controleArquivosRecibo = new ControleArquivosRecibo();

    public static synchronized ControleReciboTransmissao obterUnicaInstancia()
    {
        if ( unicaInstancia == null )
        {
            unicaInstancia = new ControleReciboTransmissao();
        }

        return unicaInstancia;
    }

    /**
     * Checa a validade de um recibo para um certo arquivo.
     *
     * @param nomeArquivoRecibo o nome do arquivo de recibo que se quer validar
     * @param escrituracaoAberta a escrituração a que o recibo corresponderia
     * @return o objeto <code>Recibo</code> correspondendo ao recibo recem-validado, caso ele seja válido.
     * @throws ExcecaoSistema caso o recibo não possa ser lido, seja inválido ou não bata com a escrituração aberta
     */
    public Recibo validaRecibo( final String nomeArquivoRecibo, final EscrituracaoLRTT escrituracaoAberta )
        throws ExcecaoRecibo, ExcecaoSistema
    {
        try
        {
        	File arquivoRecibo = new File(nomeArquivoRecibo);
        	
            Recibo recibo = new Recibo(arquivoRecibo);

            // A receipt is accepted only if it is valid for the bookkeeping CNPJ and its recorded
            // hash equals the hash of the open file.
            if ( !recibo.eValido( escrituracaoAberta.getCnpj() ) ||
                 !recibo.getHashArquivoOriginalTransmitido().equals( escrituracaoAberta.getHashArquivo() ) )
            {
                throw new ExcecaoRecibo( MensagensSistema.MSG_RECIBO_INVALIDO.getMensagem() );
            }

            return recibo;
        }
        catch ( final Exception e )
        {
            throw new ExcecaoSistema( MensagensSistema.MSG_ESCRITURACAO_INVALIDA_RECIBO.getMensagem() );
        }
    }

    /**
     *
     * Calcula o Digito Verificador [DV] de uma String
     */
    public static String calculaDV( String strNumero)
    {
        // Computes one modulo-11 check digit. Weights grow from right to left, starting at 2 for
        // the last character.
        int intContador;
        int intDV;
        String strZero = "0";
        String strDV = "";
        int intIndex;
        int intTamanho = strNumero.length();

        // Runs once, so only a single digit is produced; the digit is appended to strNumero but
        // never used again.
        for ( intContador = 0; intContador < 1; intContador++ )
        {
            intDV = 0;

            for ( intIndex = 0; intIndex < (intTamanho + intContador); intIndex++)
            {
                // Example: for "12" the sum is 3*1 + 2*2 = 7, so the digit is 11 - 7 = 4.
                intDV = ( intDV + (  (intTamanho + intContador - intIndex + 1 ) *
                        (Integer.parseInt( ConvertCaracterNumero( strNumero.substring( intIndex, (intIndex + 1) ) ) ) -
                        Integer.parseInt( strZero.substring( 0, 1) ) ) ) );
            }

            intDV = ( 11 - ( intDV % 11 ) );
            // A remainder of 0 or 1 would give 11 or 10, so both become 0.
            if ( intDV >= 10)
                intDV = 0;

            strNumero = String.valueOf( strNumero ) + String.valueOf( intDV );
            strDV = String.valueOf( strDV ) + String.valueOf( intDV );
        }

        return strDV;
    }

    /**
     *
     * Funcao auxliar para converter um caractere de uma String em um numero
     * correspondente
     *
     * @param caracter o caractere a ser convertido
     * @return correspondencia do caractere em numero
     */
    public static String ConvertCaracterNumero( String caracter )
    {
        // Digits pass through as they are; upper-case hex letters A to F become 10 to 15, and any
        // other character counts as 0.
        try
        {
            Integer.parseInt(caracter);
            return caracter;
        }
        catch (Exception ex)
        {
            if (caracter.equals("A"))
                return "10";
            else if (caracter.equals("B"))
                return "11";
            else if (caracter.equals("C"))
                return "12";
            else if (caracter.equals("D"))
                return "13";
            else if (caracter.equals("E"))
                return "14";
            else if (caracter.equals("F"))
                return "15";
            else
                return "0";
        }
    }

    /**
     * Retorna uma lista de assinaturas contidas no arquivo da escrituração aberta.<br />
     * Checa também se o arquivo foi modificado em relação às suas assinaturas.
     *
     * @param caminhoRecibo            o caminho do recibo
     * @param escrituracaoAberta    os dados da escrituração aberta
     * @return                        a lista de assinaturas do arquivo
     * @throws JRException            caso ocorra alguma falha ao gerar o relatorio
     * @throws ExcecaoSistema        se o arquivo foi modificado
     * @see DadosAssinatura
     */
    public List<DadosAssinatura> getAssinaturas(final String caminhoRecibo, final EscrituracaoLRTT escrituracaoAberta )
        throws JRException, ExcecaoSistema
    {
        ControleRecuperarDadosAssinatura controleRecuperarAssinatura = ControleRecuperarDadosAssinatura.obterUnicaInstancia();
        List<DadosAssinatura> assinaturas = null;

        try
        {
            assinaturas = controleRecuperarAssinatura.recuperarInformacoesAssinatura( escrituracaoAberta.getLocalizacaoArquivo() );

            if ( controleRecuperarAssinatura.arquivoModificado(assinaturas, escrituracaoAberta) )
            {
                throw new ExcecaoSistema( MensagensSistema.MSG_ARQUIVO_MODIFICADO.getMensagem() );
            }
        }
        catch ( final ExcecaoAssinatura e )
        {
            throw new ExcecaoSistema( MensagensSistema.MSG_ARQUIVO_MODIFICADO.getMensagem() );
        }
        catch (final ExcecaoProcessoCanceladoOuFechado e)
		{
        	throw new ExcecaoSistema( MensagensSistema.MSG_ARQUIVO_MODIFICADO.getMensagem() );
		}
        
        // Repeats the check already made inside the try, so a modified file raises the same error
        // here as well.
        if ( controleRecuperarAssinatura.arquivoModificado(assinaturas, escrituracaoAberta) )
        	throw new ExcecaoSistema( MensagensSistema.MSG_ARQUIVO_MODIFICADO.getMensagem() );

        return assinaturas;
    }

    /**
     * Valida e retorna o recibo transmitido correspondente à escrituração aberta.
     *
     * @throws ExcecaoSistema caso o recibo seja inválido
     * @see Recibo
     */
    public Recibo getReciboTransmitido(final String caminhoRecibo, final EscrituracaoLRTT escrituracaoAberta )
        throws ExcecaoRecibo, ExcecaoSistema
    {
        Recibo recibo = obterUnicaInstancia().validaRecibo( caminhoRecibo, escrituracaoAberta );
        return recibo;
    }
}

/*
 * Checks that a bookkeeping file exists and is signed and unmodified, then sends it on a
 * background thread and records the receipt. iniciarTransmissao runs the checks in order and, when
 * they all pass, calls transmitirEscrituracao, which starts an IniciaComponentes thread. That
 * thread builds a parameter map from the record, its first two signatures and its M020 register,
 * then sends it through the loaded ReceitanetSPED. When the send is accepted and the receipt file
 * exists, it hashes the receipt, marks the record TRANSMITIDA and saves it to the master database.
 * Failures caught along the way are reported through the TratadorExcecao singleton instead of
 * being thrown to the caller.
 */
package serpro.sped.lrtt.fronteira.transmitirescrituracao;

import serpro.sped.lrtt.sistema.excecao.ExcecaoAssinatura;
import br.gov.serpro.bdembutido.conexao.excecao.ExcecaoBanco;
import serpro.sped.lrtt.sistema.excecao.ExcecaoProcessoCanceladoOuFechado;
import br.gov.serpro.vepxml.nucleo.entidade.Registro;
import br.gov.serpro.vepxml.persistencia.dao.registro.IRegistroDAO;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javax.swing.JFrame;
import javax.swing.JOptionPane;

import serpro.receitanet.ReceitanetSPED;
import serpro.receitanet.carregador.Carregador;
import serpro.receitanet.carregador.ExcecaoArquivoNaoEncontrado;
import serpro.receitanet.carregador.ExcecaoInformacaoIncorreta;
import serpro.sped.lrtt.controle.assinatura.ControleRecuperarDadosAssinatura;
import serpro.sped.lrtt.controle.recibo.ControleArquivosRecibo;
import serpro.sped.lrtt.controle.transmitirescrituracao.ControleTransmitirEscrituracao;
import serpro.sped.lrtt.entidade.assinatura.DadosAssinatura;
import serpro.sped.lrtt.entidade.escrituracao.EscrituracaoLRTT;
import serpro.sped.lrtt.entidade.master.EstadoEscrituracao;
import serpro.sped.lrtt.fronteira.visualizar.recibotrasmissao.DialogVisualizarReciboTransmissao;
import serpro.sped.lrtt.persistencia.dao.escrituracao.FabricaDAOEscrituracao;
import serpro.sped.lrtt.persistencia.dao.master.FabricaDAOMaster;
import serpro.sped.lrtt.ppgd.acoes.Acoes;
import serpro.sped.lrtt.sistema.excecao.ExcecaoArquivo;
import serpro.sped.lrtt.sistema.excecao.ExcecaoRecibo;
import serpro.sped.lrtt.sistema.excecao.ExcecaoSistema;
import serpro.sped.lrtt.sistema.excecao.tratadorexcecao.TratadorExcecao;
import serpro.sped.lrtt.sistema.mensagem.MensagensSistema;
import serpro.sped.lrtt.sistema.util.UtilVepXml;
import serpro.sped.lrtt.sistema.util.UtilitarioHash;
import serpro.sped.lrtt.sistema.util.formatador.Formatador;

public class DialogTransmitirEscrituracao
{
    public void iniciarTransmissao(EscrituracaoLRTT escrituracao, JFrame frame)
    {
        // A record with no stored path was never generated or imported. The user is told so, and
        // the transmit action is invoked again before returning.
        if (escrituracao.getLocalizacaoArquivo() == null)
        {
            TratadorExcecao.obterUnicaInstancia().tratarExcecao(new ExcecaoSistema(String.format(MensagensSistema.MSG_ARQ_ESCRITURACAO_NAO_ENCONTRADO.getMensagem(), "Arquivo não Foi Gerado ou Importado para Efetuar a Transmissão.")));
            Acoes acao = new Acoes();
            acao.acaoTransmitirEscrituracao();
            return;
        }
        File arquivoEscrituracao = new File(escrituracao.getLocalizacaoArquivo());
        // The stored path may point to a file that has since been moved or deleted, so existence
        // is checked before any signature is read.
        if (!arquivoEscrituracao.exists())
        {
            TratadorExcecao.obterUnicaInstancia().tratarExcecao(new ExcecaoSistema(String.format(MensagensSistema.MSG_ARQ_ESCRITURACAO_NAO_ENCONTRADO.getMensagem(), arquivoEscrituracao.getAbsolutePath())));
            Acoes acao = new Acoes();
            acao.acaoTransmitirEscrituracao();
            return;
        }
        ControleRecuperarDadosAssinatura controleRecuperarDadosAssinatura = ControleRecuperarDadosAssinatura.obterUnicaInstancia();
        List<DadosAssinatura> listaAssinaturas = null;
        try
        {
            // The signature data read here feeds the checks below, and the thread later takes byte
            // offsets from it.
            listaAssinaturas = controleRecuperarDadosAssinatura.recuperarInformacoesAssinatura(escrituracao.getLocalizacaoArquivo());
        }
        catch (ExcecaoAssinatura e)
        {
            // A failure to read the signatures is reported as a modified file. Unlike the other
            // checks, this branch returns without invoking the transmit action again.
            e.printStackTrace();
            TratadorExcecao.obterUnicaInstancia().tratarExcecao(new ExcecaoSistema(MensagensSistema.MSG_ARQUIVO_MODIFICADO.getMensagem()));
            return;
        }
        catch (ExcecaoProcessoCanceladoOuFechado e)
        {
            // A cancelled or closed process ends the flow silently, with no message.
            return;
        }
        // A null list means no signature was found, and the file is reported as unsigned.
        if (listaAssinaturas == null)
        {
            TratadorExcecao.obterUnicaInstancia().tratarExcecao(new ExcecaoSistema(MensagensSistema.MSG_ARQUIVO_NAO_ASSINADO.getMensagem()));
            Acoes acao = new Acoes();
            acao.acaoTransmitirEscrituracao();
            return;
        }
        // arquivoModificado compares the signatures with the record, and a true result blocks
        // transmission.
        if (controleRecuperarDadosAssinatura.arquivoModificado(listaAssinaturas, escrituracao))
        {
            TratadorExcecao.obterUnicaInstancia().tratarExcecao(new ExcecaoSistema(MensagensSistema.MSG_ARQUIVO_MODIFICADO.getMensagem()));
            Acoes acao = new Acoes();
            acao.acaoTransmitirEscrituracao();
            return;
        }

        transmitirEscrituracao(listaAssinaturas, escrituracao, frame);
    }

    public void transmitirEscrituracao(List<DadosAssinatura> listaAssinaturas, EscrituracaoLRTT escrituracao, JFrame frame)
    {

        // The send runs on its own thread, so this method returns at once.
        IniciaComponentes IC = new IniciaComponentes(listaAssinaturas, escrituracao, frame);

        IC.start();
    }

    class IniciaComponentes extends Thread
    {
        /**
         * These arrays hold the start and end byte positions of the two signatures, one slot for
         * each. Their length of 2 is also what is sent as quantidadeAssinaturas.
         */
        private long[] inicios = new long[2];
        private long[] finais = new long[2];
        private EscrituracaoLRTT escrituracao;
        private JFrame frame;
        private List<DadosAssinatura> listaAssinaturas;

        public IniciaComponentes(List<DadosAssinatura> listaAssinaturas, EscrituracaoLRTT escrituracao, JFrame frame)
        {

            this.escrituracao = escrituracao;
            this.frame = frame;
            this.listaAssinaturas = listaAssinaturas;

        }

        public void run()
        {
            // Minimum priority makes the send compete less with other threads.
            setPriority(Thread.MIN_PRIORITY);
            try
            {
                HashMap<String, Object> parametros = new HashMap<String, Object>();

                File arquivo = new File(this.escrituracao.getLocalizacaoArquivo());
                // The size without signatures comes from the first signature only. The list must
                // hold at least two entries; otherwise get(1) throws and the generic catch reports
                // it.
                long tamanhoArquivoOriginal = this.listaAssinaturas.get(0).getTamanhoArquivoOriginal();

                this.inicios[0] = this.listaAssinaturas.get(0).getInicioNoArquivo();
                this.finais[0] = this.listaAssinaturas.get(0).getFimNoArquivo();
                this.inicios[1] = this.listaAssinaturas.get(1).getInicioNoArquivo();
                this.finais[1] = this.listaAssinaturas.get(1).getFimNoArquivo();

                byte[] DadosValidador = ControleTransmitirEscrituracao.obterUnicaInstancia().montaValidadorComXML(escrituracao, this.listaAssinaturas);

                parametros.put("janela", frame);
                parametros.put("arquivo", arquivo);
                parametros.put("idArquivo", 1603);
                parametros.put("NI", escrituracao.getCnpj());
                // A document number longer than 11 characters is sent as CNPJ and any other as
                // CPF; for example, 14 digits gives CNPJ and 11 gives CPF.
                if (escrituracao.getCnpj().length() > 11)
                {
                    parametros.put("tipoNI", "CNPJ");
                }
                else
                {
                    parametros.put("tipoNI", "CPF");
                }
                // A record without a UF sends an empty string, so the key is always present.
                if (escrituracao.getUf() == null)
                {
                    parametros.put("UF", "");
                }
                else
                {
                    parametros.put("UF", escrituracao.getUf().toString());
                }

                IRegistroDAO daoEscrituracao = FabricaDAOEscrituracao.getIRegistroDAO(this.escrituracao.getNomeBD());
                Registro registroM020 = daoEscrituracao.selecionarPrimeiroRegistro(
                        UtilVepXml.getDescritor().getMetadadosRegistro("M020"), new ArrayList<>());
                
                // Retificador is 0 only when an M020 record exists and its TIPO_ESCRIT is "0". Any
                // other value, or a missing M020 record, sends 1.
                if (registroM020 != null && registroM020.getCampo("TIPO_ESCRIT").getValor().equals("0"))
                {
                    parametros.put("retificador", 0);
                }
                else
                {
                    parametros.put("retificador", 1);
                }
                
                parametros.put("periodoCompetencia", 0);
                // The year is taken from characters 6 to 9 of the formatted final date, and the
                // code expects a four-digit year there. Anything else makes parseInt throw into
                // the generic catch. The same substring is also sent, as a string, as
                // criticaPendenciaUpload.
                parametros.put("anoCompetencia", Integer.parseInt(Formatador.dateParaString(escrituracao.getDataFinal()).substring(6, 10)));
                // The stored hash is converted to bytes by getHashBytes before sending.
                parametros.put("hashArquivo", UtilitarioHash.getHashBytes(escrituracao.getHashArquivo()));
                parametros.put("dadosValidador", DadosValidador);
                parametros.put("dadosValidadorChave", "".getBytes());
                parametros.put("versaoDesenvolvimento", false);
                parametros.put("criticaPendenciaUpload", Formatador.dateParaString(this.escrituracao.getDataFinal()).substring(6, 10));
                parametros.put("quantidadeAssinaturas", this.inicios.length);
                parametros.put("listaPosicoesInicioAssinaturas", this.inicios);
                parametros.put("listaPosicoesFimAssinaturas", this.finais);
                parametros.put("tamanhoArquivoSemAssinatura", tamanhoArquivoOriginal);

                System.err.println("--------PARAMETROS PARA O RECEITANET---------");
                // Every parameter is written to standard error, and byte arrays are printed as
                // decoded strings.
                for (String chave : parametros.keySet())
                {
                    if (byte[].class.isAssignableFrom(parametros.get(chave).getClass()))
                    {
                        System.err.println(String.format("%s:[%s]", chave, new String((byte[]) parametros.get(chave))));
                    }
                    else
                    {
                        System.err.println(String.format("%s:[%s]", chave, parametros.get(chave).toString()));
                    }
                }
                System.err.println("--------PARAMETROS PARA O RECEITANET---------");

                ReceitanetSPED recnet = Carregador.carregar();
                StringBuffer resposta = new StringBuffer();

                // enviarSPED fills resposta with the response text and returns a code. Codes 0 and
                // 2 are treated as accepted, and any other code as a failure.
                int codigoEnvio = recnet.enviarSPED(parametros, resposta);

                if ((codigoEnvio == 0) || (codigoEnvio == 2))
                {
                    new ControleArquivosRecibo();
                    // The receipt file name is built from the bookkeeping file's path with the
                    // ".REC" suffix by ControleArquivosRecibo.getNomeArquivo.
                    File arquivoRecibo = new File(ControleArquivosRecibo.getNomeArquivo(this.escrituracao.getLocalizacaoArquivo(), ".REC"));
                    // The state changes to TRANSMITIDA and the receipt hash is stored only when
                    // the receipt file exists. Without it the state stays unchanged, yet the
                    // response message and the print prompt are still shown.
                    if (arquivoRecibo.exists())
                    {
                        String hashArquivoRecibo = UtilitarioHash.geraHashSHA1(arquivoRecibo);
                        escrituracao.setEstado(EstadoEscrituracao.TRANSMITIDA);
						escrituracao.setHashRecibo(hashArquivoRecibo);
                        FabricaDAOMaster.getSingleton().alterarEscrituracaoNoBancoMaster(escrituracao);
                      }
                    // The response text is shown as a notice, broken up by quebrarMensagem with a
                    // width of 100.
                    TratadorExcecao.obterUnicaInstancia().tratarAviso(new ExcecaoSistema(ControleTransmitirEscrituracao.obterUnicaInstancia().quebrarMensagem(resposta.toString(), 100)));
                    Object[] options = { "Confirmar", "Cancelar" };
                    int resp = 0;
                    // The default button is Cancelar. Only choosing Confirmar returns 0; closing
                    // the dialog returns another value, which also skips the receipt view.
                    resp = JOptionPane.showOptionDialog(frame, MensagensSistema.MSG_RECIBO_IMPRIMIR.getMensagem(), "Alerta", JOptionPane.DEFAULT_OPTION, JOptionPane.QUESTION_MESSAGE, null, options, options[1]);
                    if (resp == 0)
                    {
                        (new DialogVisualizarReciboTransmissao(arquivoRecibo.getAbsolutePath(),escrituracao)).setVisible(true);
                    }
                    
                }
                else
                {
                    // A rejected send shows the same response text, but as an error instead of a
                    // notice.
                    TratadorExcecao.obterUnicaInstancia().tratarExcecao(new ExcecaoSistema(ControleTransmitirEscrituracao.obterUnicaInstancia().quebrarMensagem(resposta.toString(), 100)));
                }
            }
            catch (ExcecaoInformacaoIncorreta e)
            {
                // Each catch maps its exception type to a fixed user message. Java uses the first
                // catch that matches, so the broad Exception at the end only gets what the earlier
                // catches miss.
                e.printStackTrace();
                TratadorExcecao.obterUnicaInstancia().tratarExcecao(new ExcecaoSistema(MensagensSistema.MSG_INSTAL_RECNET.getMensagem()));
            }
            catch (ExcecaoArquivoNaoEncontrado e)
            {
                e.printStackTrace();
                TratadorExcecao.obterUnicaInstancia().tratarExcecao(new ExcecaoSistema(MensagensSistema.MSG_ARQUIVO_NAO_LOCALIZADO.getMensagem()));
            }
            catch (ExcecaoArquivo e)
            {
                e.printStackTrace();
                TratadorExcecao.obterUnicaInstancia().tratarExcecao(new ExcecaoSistema(MensagensSistema.MSG_ESCRITURACAO_INVALIDA_RECIBO.getMensagem()));
            }
            catch (ExcecaoBanco e)
            {
                e.printStackTrace();
                TratadorExcecao.obterUnicaInstancia().tratarExcecao(new ExcecaoSistema(MensagensSistema.MSG_ERRO_ACESSO_BANCO.getMensagem()));
            }
            catch (ExcecaoRecibo e)
            {
                e.printStackTrace();
                TratadorExcecao.obterUnicaInstancia().tratarExcecao(new ExcecaoSistema(MensagensSistema.MSG_ESCRITURACAO_INVALIDA_RECIBO.getMensagem()));
            }
            catch (ExcecaoSistema e)
            {
                e.printStackTrace();
                // An ExcecaoSistema not caught above is reported with the same installation
                // message as ExcecaoInformacaoIncorreta.
                TratadorExcecao.obterUnicaInstancia().tratarExcecao(new ExcecaoSistema(MensagensSistema.MSG_INSTAL_RECNET.getMensagem()));
            }
            catch (Exception e)
            {
                e.printStackTrace();
                // Any other exception goes to the handler unchanged.
                TratadorExcecao.obterUnicaInstancia().tratarExcecao(e);
            }

        }

    }
}

// Stand-in for the signature library's checker of signed bookkeeping files: only the members this program calls.
package br.gov.serpro.assinatura.validador;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.GeneralSecurityException;
import java.security.Signature;
import java.security.SignatureException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JFrame;

import br.gov.serpro.assinatura.entidade.Assinante;
import br.gov.serpro.assinatura.entidade.Assinatura;
import br.gov.serpro.assinatura.entidade.Certificado;
import br.gov.serpro.assinatura.entidade.TipoCertificado;
import br.gov.serpro.assinatura.entidade.ValidacaoAssinatura;
import br.gov.serpro.assinatura.leitor.FabricaAssinatura;
import serpro.sped.lrtt.controle.progresso.ControleProgresso;
import serpro.sped.lrtt.fronteira.progresso.DialogProgresso;
import serpro.sped.lrtt.sistema.excecao.ExcecaoAcaoProgressiva;
import serpro.sped.lrtt.sistema.excecao.ExcecaoAssinatura;
import serpro.sped.lrtt.sistema.excecao.ExcecaoProcessoCanceladoOuFechado;
import serpro.sped.lrtt.sistema.excecao.ExcecaoProcessoInterrompido;
import serpro.sped.lrtt.sistema.util.UtilitarioHash;

/**
 * Acha e verifica as assinaturas acrescentadas ao fim de um arquivo de escrituração.
 * <p>
 * O arquivo assinado é o conteúdo seguido das assinaturas, cada uma uma etiqueta de
 * {@value #TAMANHO_TAG} caracteres ({@value #PREFIXO_TAG}, número de ordem com dois dígitos a
 * partir de 01, código de qualificação do assinante com três) seguida do bloco de assinatura
 * descrito em {@link FabricaAssinatura}. O conteúdo termina onde começa a etiqueta de número 01;
 * sem ela, o arquivo não tem assinaturas.
 */
public class ValidadorAssinaturaLRTT {

    public static final String PREFIXO_TAG = "SBRCAAEPDR";
    public static final int TAMANHO_TAG = 15;

    private static final byte[] PRIMEIRA_TAG = (PREFIXO_TAG + "01").getBytes(StandardCharsets.ISO_8859_1);

    private final FabricaAssinatura fabricaAssinatura = new FabricaAssinatura();
    private final boolean mostrarProgresso;
    private byte[] hashArquivo;
    private List<Assinatura> assinaturas = new ArrayList<Assinatura>();

    /** Mostra o progresso do cálculo do resumo do arquivo. */
    public ValidadorAssinaturaLRTT() {
        this(true);
    }

    public ValidadorAssinaturaLRTT(boolean mostrarProgresso) {
        this.mostrarProgresso = mostrarProgresso;
    }

    /**
     * Acha as assinaturas do arquivo e verifica cada uma: o valor da assinatura confere com a
     * chave do certificado, e o que foi assinado é o resumo SHA-1 do conteúdo. Guarda esse resumo
     * e as assinaturas achadas para {@link #getHashArquivo()} e {@link #getAssinaturas()}.
     *
     * @return uma validação por assinatura, na ordem do arquivo; vazia se não há assinaturas.
     * @throws ExcecaoProcessoCanceladoOuFechado se o usuário cancela o progresso.
     */
    public List<ValidacaoAssinatura> validarAssinaturas(String localizacaoArquivo, JFrame janela)
            throws ExcecaoAssinatura, ExcecaoProcessoCanceladoOuFechado {
        File arquivo = new File(localizacaoArquivo);
        try {
            long tamanhoConteudo = localizarPrimeiraTag(arquivo);
            hashArquivo = calcularHash(arquivo, tamanhoConteudo, janela);
            assinaturas = lerAssinaturas(arquivo, tamanhoConteudo);

            Map<String, String> qualificacoes = assinaturas.isEmpty() ? new HashMap<String, String>()
                    : lerQualificacoes(arquivo);
            List<ValidacaoAssinatura> validacoes = new ArrayList<ValidacaoAssinatura>();
            for (Assinatura assinatura : assinaturas) {
                String codigoQualificacao = assinatura.getTag().substring(TAMANHO_TAG - 3);
                Assinante assinante = new Assinante(codigoQualificacao,
                        qualificacoes.get(codigoQualificacao + "|" + identificador(assinatura.getCertificado())));
                validacoes.add(new ValidacaoAssinatura(assinatura, assinante, verificar(assinatura)));
            }
            return validacoes;
        } catch (IOException | GeneralSecurityException e) {
            throw new ExcecaoAssinatura("Erro ao ler as assinaturas do arquivo " + localizacaoArquivo, e);
        }
    }

    /** O resumo SHA-1 do conteúdo do arquivo (sem as assinaturas) da última validação. */
    public byte[] getHashArquivo() {
        return hashArquivo;
    }

    /** As assinaturas achadas na última validação, na ordem do arquivo. */
    public List<Assinatura> getAssinaturas() {
        return assinaturas;
    }

    private boolean verificar(Assinatura assinatura) throws GeneralSecurityException {
        Signature verificador = Signature.getInstance(assinatura.getAlgoritmo());
        verificador.initVerify(assinatura.getCertificado().getChavePublica());
        verificador.update(assinatura.getMensagem());
        try {
            return verificador.verify(assinatura.getValor()) && Arrays.equals(assinatura.getMensagem(), hashArquivo);
        } catch (SignatureException e) {
            // valor que nem tem a forma de uma assinatura do algoritmo: não confere
            return false;
        }
    }

    /** Posição da etiqueta de número 01, procurada do fim para o começo; o tamanho se não há. */
    private static long localizarPrimeiraTag(File arquivo) throws IOException {
        try (RandomAccessFile leitor = new RandomAccessFile(arquivo, "r")) {
            byte[] trecho = new byte[64 * 1024];
            long fim = leitor.length();
            while (fim >= PRIMEIRA_TAG.length) {
                long inicio = Math.max(0, fim - trecho.length);
                int tamanho = (int) (fim - inicio);
                leitor.seek(inicio);
                leitor.readFully(trecho, 0, tamanho);
                for (int i = tamanho - PRIMEIRA_TAG.length; i >= 0; i--) {
                    if (Arrays.equals(trecho, i, i + PRIMEIRA_TAG.length, PRIMEIRA_TAG, 0, PRIMEIRA_TAG.length)) {
                        return inicio + i;
                    }
                }
                if (inicio == 0) {
                    break;
                }
                // o próximo trecho cobre uma etiqueta cortada na divisa
                fim = inicio + PRIMEIRA_TAG.length - 1;
            }
            return leitor.length();
        }
    }

    private byte[] calcularHash(File arquivo, long tamanhoConteudo, JFrame janela)
            throws ExcecaoAssinatura, ExcecaoProcessoCanceladoOuFechado {
        String hash;
        if (mostrarProgresso) {
            UtilitarioHash.ThreadCalcularHash calculo = new UtilitarioHash.ThreadCalcularHash(arquivo, tamanhoConteudo);
            try {
                new ControleProgresso(calculo, new DialogProgresso(janela, "Verificando integridade do arquivo..."))
                        .iniciar();
            } catch (ExcecaoProcessoCanceladoOuFechado e) {
                throw e;
            } catch (ExcecaoProcessoInterrompido | ExcecaoAcaoProgressiva e) {
                throw new ExcecaoAssinatura("Erro ao calcular o resumo do arquivo " + arquivo, e);
            }
            hash = calculo.getHash();
        } else {
            hash = UtilitarioHash.geraHashSHA1(arquivo, tamanhoConteudo);
        }
        if (hash == null) {
            throw new ExcecaoAssinatura("Erro ao calcular o resumo do arquivo " + arquivo);
        }
        return UtilitarioHash.getHashBytes(hash);
    }

    /** Etiquetas e blocos do fim do conteúdo ao fim do arquivo. */
    private List<Assinatura> lerAssinaturas(File arquivo, long tamanhoConteudo) throws IOException, ExcecaoAssinatura {
        byte[] cauda;
        try (RandomAccessFile leitor = new RandomAccessFile(arquivo, "r")) {
            cauda = new byte[(int) (leitor.length() - tamanhoConteudo)];
            leitor.seek(tamanhoConteudo);
            leitor.readFully(cauda);
        }
        List<Assinatura> lidas = new ArrayList<Assinatura>();
        int posicao = 0;
        while (posicao < cauda.length) {
            int inicioBloco = posicao + TAMANHO_TAG;
            if (inicioBloco + 4 > cauda.length || !new String(cauda, posicao, PREFIXO_TAG.length(),
                    StandardCharsets.ISO_8859_1).equals(PREFIXO_TAG)) {
                throw new ExcecaoAssinatura("Assinatura mal formada na posição " + (tamanhoConteudo + posicao));
            }
            long fim = (long) inicioBloco + 4 + ByteBuffer.wrap(cauda, inicioBloco, 4).getInt();
            if (fim > cauda.length || fim < inicioBloco + 4) {
                throw new ExcecaoAssinatura("Assinatura truncada na posição " + (tamanhoConteudo + posicao));
            }
            lidas.add(fabricaAssinatura.criarAssinatura(Arrays.copyOfRange(cauda, posicao, (int) fim), TAMANHO_TAG,
                    tamanhoConteudo + posicao));
            posicao = (int) fim;
        }
        return lidas;
    }

    /**
     * As qualificações dos signatários que o arquivo declara nos registros
     * |J930|IDENT_NOM|IDENT_CPF_CNPJ|IDENT_QUALIF|COD_ASSIN|IND_CRC|, por "COD_ASSIN|IDENT_CPF_CNPJ".
     */
    private static Map<String, String> lerQualificacoes(File arquivo) throws IOException {
        Map<String, String> qualificacoes = new HashMap<String, String>();
        try (BufferedReader leitor = Files.newBufferedReader(arquivo.toPath(), StandardCharsets.ISO_8859_1)) {
            for (String linha = leitor.readLine(); linha != null; linha = leitor.readLine()) {
                if (linha.startsWith("|J930|")) {
                    String[] campos = linha.split("\\|", -1);
                    if (campos.length > 5) {
                        qualificacoes.put(campos[5] + "|" + campos[3], campos[4]);
                    }
                }
            }
        }
        return qualificacoes;
    }

    /** O NI do titular do certificado: o CNPJ (pessoa jurídica) ou o CPF. */
    public static String identificador(Certificado certificado) {
        return certificado.getTipo() == TipoCertificado.PESSOA_JURIDICA ? certificado.getCnpj() : certificado.getCpf();
    }
}

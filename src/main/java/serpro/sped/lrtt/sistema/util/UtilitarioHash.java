/*
 * Computes SHA1 or MD5 digests of strings and files and renders them as uppercase hexadecimal
 * text, with helpers that compare a digest against an expected string and turn hex text back into
 * bytes. String inputs are digested in one call, whole files are streamed in 10000-byte blocks,
 * and the sized variants digest only the first tamanhoArquivoSemAssinatura bytes of a file,
 * ignoring whatever follows. geraHashComProgresso runs that sized digest inside ThreadCalcularHash
 * under a ControleProgresso while a modal DialogProgresso is shown, then reads the result from the
 * action once the controller has ended. Every digest routine prints the exception and returns
 * null, or leaves its result null, on any failure.
 */
package serpro.sped.lrtt.sistema.util;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;

import javax.swing.JFrame;

import serpro.ppgd.infraestrutura.PlataformaPPGD;
import serpro.sped.lrtt.controle.progresso.AcaoProgressiva;
import serpro.sped.lrtt.controle.progresso.ControleProgresso;
import serpro.sped.lrtt.fronteira.progresso.DialogProgresso;

public class UtilitarioHash {

    /**
     * Digests the string's bytes in the platform default charset, so the same text can hash
     * differently under another default encoding.
     */
    public static String geraHashSHA1(String texto) {
        return geraHash(texto, "SHA1");
    }

    /**
     * Recomputes the SHA1 of texto and compares it case-sensitively with phash, so an expected
     * value written in lowercase hex never matches the uppercase output of formataHash.
     */
    public static boolean comparaHashSHA1(String texto, String phash) {

        return geraHash(texto, "SHA1").equals(phash);
    }

    public static String geraHashSHA1(File arquivo) {
        return geraHash(arquivo, "SHA1");
    }

    /**
     * Returns false when phash is null or when the file digest could not be computed, since equals
     * against a null digest is false.
     */
    public static boolean comparaHashSHA1(File arquivo, String phash) {

        return phash != null && phash.equals(geraHash(arquivo, "SHA1"));
    }

    /**
     * Hashes only the first tamanhoArquivoSemAssinatura bytes of the file; the sized geraHash
     * shows how that length is split into blocks.
     */
    public static String geraHashSHA1(File arquivo, long tamanhoArquivoSemAssinatura){

        return geraHash(arquivo, tamanhoArquivoSemAssinatura,"SHA1");
    }
    
    public static boolean comparaHashSHA1(File arquivo, long tamanhoArquivoSemAssinatura, String phash) {

        return phash != null && phash.equals(geraHash(arquivo, tamanhoArquivoSemAssinatura,"SHA1"));
    }                

    public static String geraHashMD5(File arquivo) {
        return geraHash(arquivo, "MD5");
    }

    public static String geraHashSHA1ComProgresso(JFrame janelaPai, File arquivo, long tamanhoArquivoSemAssinatura){
        return geraHashComProgresso(janelaPai, arquivo, tamanhoArquivoSemAssinatura,"SHA1");
    }

    /**
     * Shows a modal progress dialog while ThreadCalcularHash digests the first
     * tamanhoArquivoSemAssinatura bytes, then returns its hex digest, or null if the digest
     * failed.
     */
    public static String geraHashComProgresso(JFrame janelaPai, File arquivo, long tamanhoArquivoSemAssinatura, String tipoHash){
        DialogProgresso janelaProgresso = new DialogProgresso(janelaPai,"Verificando integridade do Arquivo...");
        ThreadCalcularHash acaoProgressiva = null;
        ControleProgresso controleProgresso = null;
        try{
            janelaProgresso.setTituloAcao("Verificando integridade do Arquivo...");
            acaoProgressiva = new ThreadCalcularHash(arquivo,tamanhoArquivoSemAssinatura,tipoHash);
            controleProgresso = new ControleProgresso(acaoProgressiva,janelaProgresso);
            controleProgresso.start();
            // Modality is set before setVisible because a visible modal dialog blocks this thread
            // until it is hidden; the controller is started first since nothing after setVisible
            // runs until the dialog closes.
            janelaProgresso.setModal(true);

            janelaProgresso.setVisible(true);

            // Waits for the controller thread to end so getHash is read only after it has
            // finished; an interruption is printed and whatever hash the action holds, possibly
            // null, is still returned.
            controleProgresso.join();
            janelaProgresso.setVisible(false);
            janelaProgresso.dispose();
            //roda o update e o repaint na janela principal
            PlataformaPPGD.getPlataforma().getJanelaPrincipal().update(PlataformaPPGD.getPlataforma().getJanelaPrincipal().getGraphics());
            PlataformaPPGD.getPlataforma().getJanelaPrincipal().repaint();
        }
        catch(InterruptedException e){            
            e.printStackTrace();
        }
        return acaoProgressiva.getHash();
    }

    /**
     * Names the SUN provider explicitly, so a runtime without it raises NoSuchProviderException,
     * which is printed and turned into a null result.
     */
    private static String geraHash(String texto, String algoritmo) {
        try {
            MessageDigest messageDigest = MessageDigest.getInstance(algoritmo, "SUN");
            byte[] hash = messageDigest.digest(texto.getBytes());
            return formataHash(hash);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            System.out.println("Algoritmo do Criptografia não encontrado");
        } catch (NoSuchProviderException e) {
            e.printStackTrace();
            System.out.println("Provedor de Criptografia não encontrado");
        } catch (Exception e) {
            e.printStackTrace();
            System.out.println("Erro não Identificado");
        }
        return null;
    }

    /**
     * Streams the whole file through the digest in 10000-byte reads, feeding only the cont bytes
     * each read returned, until read reports end of stream with -1.
     */
    private static String geraHash(File arquivo, String algoritmo) {

        BufferedInputStream origem = null;
        FileInputStream FIS = null;

        try {
            MessageDigest messageDigest = MessageDigest.getInstance(algoritmo, "SUN");
            FIS = new FileInputStream(arquivo);
            origem = new BufferedInputStream(FIS, 10000);

            byte[] dados = new byte[10000];
            int cont;

            while ((cont = origem.read(dados, 0, 10000)) != -1) {
                messageDigest.update(dados, 0, cont);
            }
            byte[] hash = messageDigest.digest();
            return formataHash(hash);

        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            System.out.println("Algoritmo do Criptografia não encontrado");
        } catch (NoSuchProviderException e) {
            e.printStackTrace();
            System.out.println("Provedor de Criptografia não encontrado");
        } catch (Exception e) {
            e.printStackTrace();
            System.out.println("Erro não Identificado");
        } finally {
            //fecha o buffer e o arquivo
            try {
                if (FIS != null) FIS.close();
                if (origem != null) origem.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return null;
    }

    /**
     * Digests exactly tamanhoArquivoSemAssinatura bytes from the start of the file, so any
     * trailing bytes past that length do not affect the result.
     */
    private static String geraHash(File arquivo, long tamanhoArquivoSemAssinatura, String algoritmo) {

        BufferedInputStream origem = null;
        FileInputStream FIS = null;

        try {
            MessageDigest messageDigest = MessageDigest.getInstance(algoritmo, "SUN");
            FIS = new FileInputStream(arquivo);
            origem = new BufferedInputStream(FIS, 10000);

            byte[] dados = new byte[10000];

            // Example: a length of 25000 gives numIteracoes 2 and resto 5000, so two full
            // 10000-byte blocks are digested and then only the first 5000 bytes of a third read; a
            // length of 20000 gives resto 0 and the final update adds nothing.
            long numIteracoes = tamanhoArquivoSemAssinatura / 10000;
            long resto = tamanhoArquivoSemAssinatura % 10000;
            
            for (int i = 0; i < numIteracoes; i++){
                origem.read(dados, 0, 10000);                
                messageDigest.update(dados);
            }
            origem.read(dados, 0, 10000);
            messageDigest.update(dados, 0, (int)resto);
            
            byte[] hash = messageDigest.digest();
            return formataHash(hash);


        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            System.out.println("Algoritmo do Criptografia não encontrado");
        } catch (NoSuchProviderException e) {
            e.printStackTrace();
            System.out.println("Provedor de Criptografia não encontrado");
        } catch (Exception e) {
            e.printStackTrace();
            System.out.println("Erro não Identificado");
        } finally {
            //fecha o buffer e o arquivo
            try {
                if (FIS != null) FIS.close();
                if (origem != null) origem.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return null;
    }

// Inicio métodos auxiliares
    public static byte[] getHashBytes(String strHash) {
        // Returns null for null or odd-length input, since every byte needs exactly two hex
        // digits; otherwise the text is decoded two characters at a time.
        if (strHash == null) {
            return null;
        }
        if (strHash.length() % 2 != 0) {
            return null;
        }
        return hexToByteArray(strHash);
    }

    private static byte[] hexToByteArray(String hexa) {
        int tamArray = hexa.length() / 2;
        byte[] retorno = new byte[tamArray];
        for (int i = 0; i < tamArray; i++) {
            retorno[i] = hexToByte(hexa.substring(i * 2, i * 2 + 2));
        }
        return retorno;
    }

    /**
     * Combines the digits as high*16+low and narrows to byte, so "ff" gives 255, which becomes -1,
     * and "0A" gives 10.
     */
    private static byte hexToByte(String hexa) {
        byte[] b = hexa.getBytes();
        byte valor = (byte) (
                hexDigitValue((char) b[0]) * 16 +
                hexDigitValue((char) b[1])
                );
        return valor;
    }

    /**
     * Maps 0-9, A-F and a-f to 0-15 by subtracting each range's ASCII offset, e.g. 'A' is 65-55=10
     * and 'a' is 97-87=10; any other character counts as 0.
     */
    private static int hexDigitValue(char c) {
        int retorno = 0;
        if (c >= '0' && c <= '9') {
            retorno = (byte) c - 48;
        } else if (c >= 'A' && c <= 'F') {
            retorno = (byte) c - 55;
        } else if (c >= 'a' && c <= 'f') {
            retorno = (byte) c - 87;
        }
        return retorno;
    }

    /**
     * Appends two uppercase hex characters per byte, high nibble first, so a 20-byte SHA1 digest
     * becomes 40 characters.
     */
    public static String formataHash(byte[] hash) {
        StringBuilder buffer = new StringBuilder();
        char[] hex = new char[2];
        for (int i = 0; i < hash.length; i++) {
            byteToHex(hash[i], hex);
            buffer.append(hex);
        }
        return buffer.toString();
    }

    /**
     * Adds 48 to map 0-9 onto '0'-'9' and 55 to map 10-15 onto 'A'-'F'; for the byte 0xAB the low
     * nibble 11 becomes 'B' and the high nibble 10 becomes 'A', giving "AB". Masking with 0xF0
     * before shifting keeps the sign extension of negative bytes out of the high digit.
     */
    private static void byteToHex(byte valor, char[] hex) {
        int d1 = valor & 0x0F;
        d1 += (d1 < 10) ? 48 : 55;
        int d2 = (valor & 0xF0) >> 4;
        d2 += (d2 < 10) ? 48 : 55;
        hex[0] = (char) d2;
        hex[1] = (char) d1;
    }

    /**
     * Concatenates inicial with each non-null attribute, trimmed and with no separator, then
     * hashes the result; with inicial "x" and attributes "a ", null and " b" the hashed text is
     * "xab", so different splits of the same characters give the same digest.
     */
    public static String calcularHashSHA1ParaColecaoDeStrings(String inicial, String[] atributos) {
        StringBuilder resultado = new StringBuilder(inicial);

        for (int i = 0; i < atributos.length; i++) {
            String atributo = atributos[i];
            if (atributo != null) {
                resultado.append(atributo.trim());
            }

        }
        return geraHashSHA1(resultado.toString());
    }

    /**
     * Progress action that performs the sized digest on its own thread; run stores the hex digest
     * in strHash, which stays null until it succeeds, while getProgresso reports how far the block
     * loop has advanced through iteracao.
     */
    public static class ThreadCalcularHash extends AcaoProgressiva{

        /**
         * Held as a double so getProgresso divides in floating point instead of truncating the
         * fraction to zero.
         */
        double tamanhoArquivoSemAssinatura = 0;
        File arquivo = null;
        String strHash = null;
        int iteracao = 0;
        String tipoHash;

        public ThreadCalcularHash(File arquivo, long tamanhoArquivoSemAssinatura){
            this(arquivo,tamanhoArquivoSemAssinatura,"SHA1");

        }

        public ThreadCalcularHash(File arquivo, long tamanhoArquivoSemAssinatura, String tipoHash){
            this.tamanhoArquivoSemAssinatura = tamanhoArquivoSemAssinatura;
            this.arquivo = arquivo;
            this.tipoHash = tipoHash;
        }

        /**
         * Converts completed 10000-byte blocks into a percentage of the size; with a size of 25000
         * and iteracao 2 it gives 20000/25000*100 = 80.
         */
        public int getProgresso() {
            return (int)((iteracao * 10000 / tamanhoArquivoSemAssinatura) * 100);
        }

        public void encerrar (){

        }

        public void run(){
            BufferedInputStream origem = null;
            FileInputStream FIS = null;

            try {
                MessageDigest messageDigest = MessageDigest.getInstance(tipoHash, "SUN");
                FIS = new FileInputStream(arquivo);
                origem = new BufferedInputStream(FIS, 10000);

                byte[] dados = new byte[10000];

                long numIteracoes = (long) (tamanhoArquivoSemAssinatura / 10000);
                long resto = (long)(tamanhoArquivoSemAssinatura % 10000);

                // Uses the iteracao field itself as the loop counter, so getProgresso reads the
                // count of completed blocks while the loop runs; the block split matches the sized
                // geraHash.
                for (iteracao = 0; iteracao < numIteracoes; iteracao++){
                    origem.read(dados, 0, 10000);
                    messageDigest.update(dados);
                }
                // Reads one more block but digests only its first resto bytes, the remainder left
                // after the full blocks.
                origem.read(dados, 0, 10000);
                messageDigest.update(dados, 0, (int)resto);

                byte[] hash = messageDigest.digest();
                strHash =  formataHash(hash);


            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
                System.out.println("Algoritmo do Criptografia não encontrado");
            } catch (NoSuchProviderException e) {
                e.printStackTrace();
                System.out.println("Provedor de Criptografia não encontrado");
            } catch (Exception e) {
                e.printStackTrace();
                System.out.println("Erro não Identificado");
            } finally {
                //fecha o buffer e o arquivo
                try {
                    if (FIS != null) FIS.close();
                    if (origem != null) origem.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        /**
         * Returns null until run has completed successfully, and stays null if the digest failed.
         */
        public String getHash(){
            return strHash;
        }
    }
}

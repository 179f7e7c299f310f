/*
 * Lists fiscal document models. Each constant is named M plus the model code and carries a
 * Portuguese description. getCodigoModelo and getModelo convert between constant and code by
 * removing or adding the leading M, so every constant name must keep the form M followed by the
 * code.
 */
package serpro.sped.lrtt.controle.validarescrituracao;

import serpro.sped.lrtt.sistema.excecao.ExcecaoSistemaNaoChecada;

public enum Modelo {

    M01("Nota Fiscal"),
    M1B("Nota Fiscal Avulsa"),
    M02("Nota Fiscal de Venda a Consumidor"),
    M2D("Cupom Fiscal Emitido por ECF"),
    M2E("Bilhete de Passagem Emitido por ECF"),
    M04("Nota Fiscal de Produtor"),

    M06("Nota Fiscal/Conta de Energia Elétrica"),
    M07("Nota Fiscal de Serviço de Transporte"),
    M08("Conhecimento de Transporte Rodoviário de Cargas"),
    M8B("Conhecimento de Transporte de Cargas Avulso"),
    M09("Conhecimento de Transporte Aquaviário de Cargas"),
    M10("Conhecimento Aéreo"),
    M11("Conhecimento de Transporte Ferroviário de Cargas"),
    M13("Bilhete de Passagem Rodoviário"),
    M14("Bilhete de Passagem Aquaviário"),
    M15("Bilhete de Passagem e Nota de Bagagem"),
    M17("Despacho de Transporte"),
    M16("Bilhete de Passagem Ferroviário"),
    M18("Resumo de Movimento Diário"),
    M20("Ordem de Coleta de Cargas"),
    M21("Nota Fiscal de Serviço de Comunicação"),
    M22("Nota Fiscal de Serviço de Telecomunicação"),
    M23("GNRE"),
    M24("Autorização de Carregamento e Transporte"),
    M25("Manifesto de Carga"),
    M26("Conhecimento de Transporte Multimodal de Cargas"),
    M27("Nota Fiscal de Transporte Ferroviário de Cargas"),
    M28("Nota Fiscal/Conta de Fornecimento de Gás Canalizado"),
    M29("Nota Fiscal/Conta de Fornecimento de Água Canalizada"),
    M30("Bilhete/Recibo do Passageiro"),
    M55("Nota Fiscal Eletrônica"),
    M57("Conhecimento de Transporte Eletrônico \u0096 CT-e");

    private String descricaoModelo;

    private Modelo(String descricaoModelo) {
        this.descricaoModelo = descricaoModelo;
    }

    public String getDescricaoModelo() {
        return descricaoModelo;
    }

    public String getCodigoModelo() {
        // With no toString override this is the constant name, so M8B yields 8B and M01 yields 01,
        // keeping the leading zero.
        return this.toString().substring(1);
    }

    public static Modelo getModelo(String codigoModelo) {
        try {
            // A null code returns null instead of throwing.
            if (codigoModelo == null) {
                return null;
            }
            // The lookup is exact and case-sensitive. "01" finds M01, but "1" or "8b" find
            // nothing. For an unknown code, valueOf throws IllegalArgumentException; the code is
            // printed and the exception is rethrown as ExcecaoSistemaNaoChecada.
            return Modelo.valueOf("M" + codigoModelo);
        } catch (RuntimeException e) {
            System.out.println(codigoModelo);
            throw new ExcecaoSistemaNaoChecada(e);
        }
    }

}

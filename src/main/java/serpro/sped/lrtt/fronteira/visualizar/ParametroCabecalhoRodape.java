/*
 * Holds report header and footer values in two places at once. Each setter stores the value in its
 * field and also puts it in the inherited `HashMap` under a key equal to the field name. That lets
 * the object be passed wherever a `Map<String, Object>` of parameters is expected. Getters read
 * only the fields, so a direct `put` on the map changes what map readers see but not what the
 * getters return.
 */
package serpro.sped.lrtt.fronteira.visualizar;

import java.util.HashMap;

public class ParametroCabecalhoRodape extends HashMap<String, Object> {

    private static final long serialVersionUID = 865763946261251094L;
    private String titulo;
    private String nome;
    private String ie;
    private String cnpj_cpf;
    private String periodo;
    private String versao;
    private String mensagem;
    private String dataRecibo;
    private String cpfAssinante;
    private String nomeAssinante;
    private String municipio;
    private String uf;
    private String hashCodeArquivo;


    /**
     * Leaves the map empty; a key appears only after its setter runs. A null value still creates
     * the key, mapped to null.
     */
    public ParametroCabecalhoRodape() {

    }

    /**
     * Sets ten values through their setters, so the map holds ten keys. `municipio`, `uf` and
     * `hashCodeArquivo` stay null and absent from the map until their setters are called.
     */
    public ParametroCabecalhoRodape(String titulo, String nome, String ie,
                                    String cnpj_cpf, String periodo, String versao,
                                    String mensagem, String dataRecibo,
                                    String cpfAssinante, String nomeAssinante) {
        this.setTitulo(titulo);
        this.setNome(nome);
        this.setIe(ie);
        this.setCnpj_cpf(cnpj_cpf);
        this.setPeriodo(periodo);
        this.setVersao(versao);
        this.setMensagem(mensagem);
        this.setDataRecibo(dataRecibo);
        this.setCpfAssinante(cpfAssinante);
        this.setNomeAssinante(nomeAssinante);
    }

    public String getCnpj_cpf() {
        return cnpj_cpf;
    }

    public String getMunicipio() {
        return municipio;
    }

    public void setMunicipio(String valor) {
        municipio = valor;
        this.put("municipio", valor);
    }

    public String getUf() {
        return uf;
    }

    public void setUf(String valor) {
        uf = valor;
        this.put("uf", valor);
    }

    /**
     * The map key "cnpj_cpf" matches the field name exactly, as every other setter's key does.
     * Renaming a field without its key string would split the two views.
     */
    public void setCnpj_cpf(String cnpj_cpf) {
        this.cnpj_cpf = cnpj_cpf;
        this.put("cnpj_cpf", cnpj_cpf);
    }

    public String getCpfAssinante() {
        return cpfAssinante;
    }

    public void setCpfAssinante(String cpfAssinante) {
        this.cpfAssinante = cpfAssinante;
        this.put("cpfAssinante", cpfAssinante);
    }

    public String getDataRecibo() {
        return dataRecibo;
    }

    public void setDataRecibo(String dataRecibo) {
        this.dataRecibo = dataRecibo;
        this.put("dataRecibo", dataRecibo);
    }

    public String getIe() {
        return ie;
    }

    public void setIe(String ie) {
        this.ie = ie;
        this.put("ie", ie);
    }

    public String getMensagem() {
        return mensagem;
    }

    public void setMensagem(String mensagem) {
        this.mensagem = mensagem;
        this.put("mensagem", mensagem);
    }

    public String getNome() {
        return nome;
    }

    public void setNome(String nome) {
        this.nome = nome;
        this.put("nome", nome);
    }

    public String getNomeAssinante() {
        return nomeAssinante;
    }

    public void setNomeAssinante(String nomeAssinante) {
        this.nomeAssinante = nomeAssinante;
        this.put("nomeAssinante", nomeAssinante);
    }

    public String getPeriodo() {
        return periodo;
    }

    public void setPeriodo(String periodo) {
        this.periodo = periodo;
        this.put("periodo", periodo);
    }

    public String getTitulo() {
        return titulo;
    }

    public void setTitulo(String titulo) {
        this.titulo = titulo;
        this.put("titulo", titulo);
    }

    public String getVersao() {
        return versao;
    }

    public void setVersao(String versao) {
        this.versao = versao;
        this.put("versao", versao);
    }

    public String getHashCodeArquivo() {
        return hashCodeArquivo;
    }

    /**
     * Like the other setters, calling it again overwrites both the field and the single map entry,
     * so no duplicate keys build up.
     */
    public void setHashCodeArquivo(String hashCodeArquivo) {
        this.hashCodeArquivo = hashCodeArquivo;
        this.put("hashCodeArquivo", hashCodeArquivo);
    }
}

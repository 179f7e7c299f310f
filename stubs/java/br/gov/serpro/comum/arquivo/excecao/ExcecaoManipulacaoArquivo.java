// Stand-in for the shared library's file handling exception: only the members this program calls.
package br.gov.serpro.comum.arquivo.excecao;

/**
 * Checked exception for a failure reading or writing a file.
 */
public class ExcecaoManipulacaoArquivo extends Exception {

    private static final long serialVersionUID = 1L;

    public ExcecaoManipulacaoArquivo(String mensagem, Throwable excecaoOriginal) {
        super(mensagem, excecaoOriginal);
    }
}

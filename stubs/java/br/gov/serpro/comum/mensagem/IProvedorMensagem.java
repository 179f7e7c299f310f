// Stand-in for the shared library's message provider interface: only the members this program calls.
package br.gov.serpro.comum.mensagem;

/**
 * Something that gives a message text.
 */
public interface IProvedorMensagem {

    String getMensagem();
}

package serpro.sped.lrtt.sistema.excecao.tratadorexcecao;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

import serpro.sped.lrtt.sistema.excecao.ExcecaoAguarde;
import serpro.sped.lrtt.sistema.excecao.ExcecaoArquivo;
import serpro.sped.lrtt.sistema.excecao.ExcecaoSistema;

/**
 * A mensagem mostrada ao usuário é a do programa, também quando a falha chega embrulhada pela
 * janela de aguarde.
 */
class TratadorExcecaoTest {

	@Test
	void falhaEmbrulhadaMostraAMensagemDaCausaSemONomeDaClasse() {
		TratadorExcecao tratador = TratadorExcecao.obterUnicaInstancia();
		String mensagem = "Erro acessando o arquivo de cópia de segurança. zip END header not found";

		// The ExcecaoAguarde wrapper is looked through: the user sees the cause's own message,
		// with no class name in front of it.
		assertEquals(mensagem, tratador.obterMensagem(new ExcecaoAguarde(new ExcecaoArquivo(mensagem))));
		// A wrapper that carries its own message shows that message instead of the cause's.
		assertEquals("Operação cancelada.", tratador.obterMensagem(new ExcecaoSistema("Operação cancelada.", new ExcecaoArquivo(mensagem))));
	}
}

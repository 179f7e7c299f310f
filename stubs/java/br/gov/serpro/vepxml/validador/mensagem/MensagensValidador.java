// Stand-in for the bookkeeping-file validator's message catalogue: only the members this program
// calls. The texts come from the program's resource /mensagens/mensagensValidador.properties (UTF-8)
// and from the enum of messages that resource names.
package br.gov.serpro.vepxml.validador.mensagem;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

/**
 * Textos das mensagens das inconsistências, por identificador. Um texto pode ter "%s" para os
 * parâmetros da inconsistência. O recurso de mensagens tem, por identificador, os textos próprios
 * da validação e, na chave {@value #CHAVE_ENUM_MENSAGENS}, o enum (com getMensagem()) onde estão os
 * demais textos, com o identificador como nome da constante.
 */
public final class MensagensValidador {

	/** Recurso com os textos. */
	public static final String RECURSO_MENSAGENS = "/mensagens/mensagensValidador.properties";

	/** Chave, no recurso, do enum com os demais textos. */
	public static final String CHAVE_ENUM_MENSAGENS = "mensagens.enum";

	private static Properties mensagens;

	private MensagensValidador() {
	}

	/**
	 * @return o texto do identificador (sem trocar os "%s"), ou o próprio identificador se não
	 *         houver texto para ele.
	 */
	public static String getMensagem(String identificador) {
		String texto = getMensagens().getProperty(identificador);
		if (texto == null) {
			texto = getMensagemEnum(identificador);
		}
		return texto == null ? identificador : texto;
	}

	/**
	 * @return o texto do identificador com os parâmetros nos "%s", na ordem; os que faltam ficam
	 *         vazios.
	 */
	public static String getMensagem(String identificador, List<String> parametros) {
		String texto = getMensagem(identificador);
		List<Object> valores = new ArrayList<Object>(parametros == null ? new ArrayList<String>() : parametros);
		int marcas = texto.split("%s", -1).length - 1;
		while (valores.size() < marcas) {
			valores.add("");
		}
		return String.format(texto.replace("%", "%%").replace("%%s", "%s"), valores.toArray());
	}

	private static String getMensagemEnum(String identificador) {
		String classe = getMensagens().getProperty(CHAVE_ENUM_MENSAGENS);
		if (classe == null || identificador == null) {
			return null;
		}
		try {
			for (Object constante : Class.forName(classe).getEnumConstants()) {
				if (((Enum<?>) constante).name().equals(identificador)) {
					Method getMensagem = constante.getClass().getMethod("getMensagem");
					return (String) getMensagem.invoke(constante);
				}
			}
			return null;
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException("Enum de mensagens inválido: " + classe, e);
		}
	}

	private static synchronized Properties getMensagens() {
		if (mensagens == null) {
			Properties lidas = new Properties();
			try (InputStream recurso = MensagensValidador.class.getResourceAsStream(RECURSO_MENSAGENS)) {
				if (recurso != null) {
					lidas.load(new InputStreamReader(recurso, StandardCharsets.UTF_8));
				}
			} catch (IOException e) {
				throw new IllegalStateException("Erro ao ler " + RECURSO_MENSAGENS, e);
			}
			mensagens = lidas;
		}
		return mensagens;
	}
}

package serpro.sped.lrtt.sistema.util;

import java.awt.Desktop;
import java.io.File;
import java.net.URI;

/**
 * Abre um endereço no navegador padrão do sistema operacional.
 */
public class BareBonesBrowserLaunch {

	/**
	 * Abre o endereço no navegador. Um endereço sem esquema (http:, file:...) é tomado como caminho
	 * de arquivo, relativo ao diretório de execução.
	 *
	 * @param url endereço ou caminho do arquivo
	 * @throws Exception se o navegador não puder ser aberto
	 */
	public static void openURL(String url) throws Exception {
		// The scheme must be a letter plus at least one more character before ':'. So
		// "C:\dados\x.html" is treated as a file path, not as a URI with scheme "C".
		URI endereco = url.matches("^[a-zA-Z][a-zA-Z0-9+.-]+:.*") ? new URI(url) : new File(url).toURI();
		if (Desktop.isDesktopSupported() && Desktop.getDesktop().isSupported(Desktop.Action.BROWSE)) {
			Desktop.getDesktop().browse(endereco);
		} else {
			// Sem o navegador do Java (um Linux sem GNOME, por exemplo): o abridor de arquivos do sistema.
			new ProcessBuilder("xdg-open", endereco.toString()).start();
		}
	}
}

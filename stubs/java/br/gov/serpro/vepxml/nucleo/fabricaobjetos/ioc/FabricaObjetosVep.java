// Stand-in for the bookkeeping-file core's object factory: only the members this program calls.
// Creation and injection of the @Inject members is handed to Guice.
package br.gov.serpro.vepxml.nucleo.fabricaobjetos.ioc;

import java.util.HashMap;
import java.util.Map;

import com.google.inject.AbstractModule;
import com.google.inject.Guice;
import com.google.inject.Injector;
import com.google.inject.Module;

import br.gov.serpro.vepxml.nucleo.descritorescrituracao.DescritorEscrituracao;
import br.gov.serpro.vepxml.nucleo.descritorescrituracao.configurador.IObjetoConfigurador;
import br.gov.serpro.vepxml.nucleo.descritorescrituracao.metadados.MetadadosObjetoConfigurador;
import br.gov.serpro.vepxml.nucleo.sessao.SessaoVep;

/**
 * Cria as regras, observadores e tabelas de um processo, injetando nos membros marcados com
 * {@code @Inject} a sessão, esta fábrica, o descritor e o que os módulos adicionais ligarem.
 */
public class FabricaObjetosVep {

	private final DescritorEscrituracao descritor;
	private final Injector injetor;
	private final Map<String, Object> instanciasPorId = new HashMap<String, Object>();

	/**
	 * @param adicionais módulos do Guice com outras ligações (por exemplo, a persistência).
	 */
	public FabricaObjetosVep(final DescritorEscrituracao descritor, final SessaoVep sessao, Module... adicionais) {
		this.descritor = descritor;
		Module basico = new AbstractModule() {
			@Override
			protected void configure() {
				bind(SessaoVep.class).toInstance(sessao);
				bind(FabricaObjetosVep.class).toInstance(FabricaObjetosVep.this);
				bind(DescritorEscrituracao.class).toInstance(descritor);
			}
		};
		Module[] modulos = new Module[adicionais.length + 1];
		modulos[0] = basico;
		System.arraycopy(adicionais, 0, modulos, 1, adicionais.length);
		this.injetor = Guice.createInjector(modulos);
	}

	/**
	 * @return uma nova instância da classe, com os membros {@code @Inject} preenchidos.
	 */
	public <T> T getInstancia(Class<T> classe) {
		return injetor.getInstance(classe);
	}

	/**
	 * Devolve o objeto declarado no descritor com o identificador dado. Na primeira chamada o
	 * objeto é criado, recebe os parâmetros declarados (se for um {@link IObjetoConfigurador}) e
	 * fica guardado; as chamadas seguintes devolvem o mesmo objeto.
	 *
	 * @throws IllegalArgumentException se o descritor não declarar o identificador.
	 */
	public synchronized Object getInstanciaPorId(String id) {
		Object instancia = instanciasPorId.get(id);
		if (instancia == null) {
			MetadadosObjetoConfigurador metadados = descritor.getConfigurador().getMetadadosObjetoConfiguradorPeloId(id);
			if (metadados == null) {
				throw new IllegalArgumentException("Objeto não declarado no descritor: " + id);
			}
			try {
				instancia = getInstancia(Class.forName(metadados.getClasse()));
			} catch (ClassNotFoundException e) {
				throw new IllegalArgumentException("Classe não encontrada: " + metadados.getClasse(), e);
			}
			if (instancia instanceof IObjetoConfigurador) {
				IObjetoConfigurador configuravel = (IObjetoConfigurador) instancia;
				if (configuravel.getSingleton() != null) {
					configuravel = configuravel.getSingleton();
					instancia = configuravel;
				}
				configuravel.parametrizar(new HashMap<String, Object>(metadados.getParametros()));
			}
			instanciasPorId.put(id, instancia);
		}
		return instancia;
	}
}

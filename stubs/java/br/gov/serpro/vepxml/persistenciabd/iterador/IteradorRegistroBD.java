// Stand-in for the bookkeeping-file persistence layer's register cursor over a JDBC result: only
// what the layer needs for the reads this program makes.
package br.gov.serpro.vepxml.persistenciabd.iterador;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.Set;

import br.gov.serpro.vepxml.nucleo.descritorescrituracao.metadados.MetadadosCampo;
import br.gov.serpro.vepxml.nucleo.descritorescrituracao.metadados.MetadadosRegistro;
import br.gov.serpro.vepxml.nucleo.entidade.Campo;
import br.gov.serpro.vepxml.nucleo.entidade.Registro;
import br.gov.serpro.vepxml.nucleo.excecao.ExcecaoRegistroCorrompido;
import br.gov.serpro.vepxml.persistencia.iterador.IIteradorRegistro;
import br.gov.serpro.vepxml.persistenciabd.dao.ColunasRegistro;

/**
 * Lê as linhas de um comando já executado como registros. Com leiaute, as colunas de mesmo nome
 * que um campo viram esse campo (na ordem do leiaute), ID, ID_PAI e NUM_LINHA vão para o registro
 * e as demais colunas viram campos extras; uma linha com ID, HASH e todos os campos tem o CRC
 * conferido. Sem leiaute, cada coluna vira um campo (ID, ID_PAI e NUM_LINHA também vão para o
 * registro). Um campo extra tem o valor como o banco o dá (NULL é null).
 */
public class IteradorRegistroBD implements IIteradorRegistro {

	private final PreparedStatement comando;
	private final ResultSet linhas;
	private final MetadadosRegistro metadados;
	private final String nomeBanco;
	private Registro proximo;
	private boolean fechado;

	public IteradorRegistroBD(PreparedStatement comando, ResultSet linhas, MetadadosRegistro metadados, String nomeBanco) {
		this.comando = comando;
		this.linhas = linhas;
		this.metadados = metadados;
		this.nomeBanco = nomeBanco;
	}

	public Iterator<Registro> iterator() {
		return this;
	}

	public boolean hasNext() {
		if (proximo == null && !fechado) {
			try {
				if (linhas.next()) {
					proximo = montar(linhas, metadados, nomeBanco);
				} else {
					fechar();
				}
			} catch (SQLException e) {
				fechar();
				throw new IllegalStateException("Erro ao ler registros do banco " + nomeBanco + ".", e);
			} catch (ExcecaoRegistroCorrompido e) {
				fechar();
				throw new IllegalStateException(e.getMessage(), e);
			}
		}
		return proximo != null;
	}

	public Registro next() {
		if (!hasNext()) {
			throw new NoSuchElementException();
		}
		Registro registro = proximo;
		proximo = null;
		return registro;
	}

	public void fechar() {
		if (!fechado) {
			fechado = true;
			try {
				comando.close();
			} catch (SQLException e) {
				// o cursor já não é usado
			}
		}
	}

	/**
	 * @return a linha atual como registro do leiaute dado (ou sem leiaute, se null).
	 * @throws ExcecaoRegistroCorrompido se a linha completa não confere com o seu CRC
	 */
	public static Registro montar(ResultSet linha, MetadadosRegistro metadados, String nomeBanco)
			throws SQLException, ExcecaoRegistroCorrompido {
		return montar(linha, metadados, nomeBanco, true);
	}

	/**
	 * @param conferir se o CRC da linha completa deve ser conferido
	 */
	public static Registro montar(ResultSet linha, MetadadosRegistro metadados, String nomeBanco, boolean conferir)
			throws SQLException, ExcecaoRegistroCorrompido {
		ResultSetMetaData colunas = linha.getMetaData();
		Map<String, Integer> indices = new HashMap<String, Integer>();
		for (int i = colunas.getColumnCount(); i >= 1; i--) {
			indices.put(colunas.getColumnLabel(i).toUpperCase(), i);
		}
		Registro registro = new Registro(metadados);
		boolean completo = metadados != null;
		Set<Integer> usadas = new HashSet<Integer>();
		if (metadados != null) {
			for (MetadadosCampo campo : metadados.getCampos()) {
				Integer indice = indices.get(campo.getId().toUpperCase());
				if (indice == null) {
					completo = false;
				} else {
					registro.adicionarCampo(new Campo(campo, ColunasRegistro.ler(linha, indice)));
					usadas.add(indice);
				}
			}
		}
		Integer id = indices.get("ID");
		Integer idPai = indices.get("ID_PAI");
		Integer numeroLinha = indices.get("NUM_LINHA");
		Integer hash = indices.get("HASH");
		if (id != null) {
			long valor = linha.getLong(id);
			registro.setId(linha.wasNull() ? null : Long.valueOf(valor));
		}
		if (idPai != null) {
			long valor = linha.getLong(idPai);
			registro.setIdPai(linha.wasNull() ? null : Long.valueOf(valor));
		}
		if (numeroLinha != null) {
			registro.setNumeroLinhaArquivo(linha.getLong(numeroLinha));
		}
		for (int i = 1; i <= colunas.getColumnCount(); i++) {
			boolean controle = i == nvl(id) || i == nvl(idPai) || i == nvl(numeroLinha) || i == nvl(hash);
			if (!usadas.contains(i) && !(metadados != null && controle)) {
				registro.adicionarCampo(new Campo(colunas.getColumnLabel(i), ColunasRegistro.lerComoBanco(linha, i)));
			}
		}
		if (conferir && completo && id != null && hash != null && registro.getId() != null) {
			String hashGravado = linha.getString(hash);
			if (!String.valueOf(registro.obterHashCalculado(nomeBanco)).equals(hashGravado)) {
				throw new ExcecaoRegistroCorrompido("Registro " + metadados.getId() + " de id " + registro.getId()
						+ " corrompido no banco " + nomeBanco + ".");
			}
		}
		return registro;
	}

	private static int nvl(Integer indice) {
		return indice == null ? -1 : indice.intValue();
	}
}

/*
 * Writes records as pipe-delimited lines to a text file, then passes that file to the persistence
 * layer for a bulk insert into the bookkeeping's database. The constructor opens both the writer
 * and the persistence. insereRegistroEmArquivoTemporario is called once for each record. A flush
 * method comes last, because it closes the writer and hands over the count of lines written. Each
 * line carries a CRC computed over the record's field values, its ids and the database name.
 */
package serpro.sped.lrtt.controle.insercaolote;

import br.gov.serpro.comum.arquivo.excecao.ExcecaoManipulacaoArquivo;
import serpro.sped.lrtt.sistema.util.UtilCRC;
import br.gov.serpro.vepxml.nucleo.descritorescrituracao.metadados.EnumTipoCampo;
import br.gov.serpro.vepxml.nucleo.descritorescrituracao.metadados.MetadadosCampo;
import br.gov.serpro.vepxml.nucleo.descritorescrituracao.metadados.MetadadosRegistro;
import br.gov.serpro.vepxml.nucleo.entidade.Campo;
import br.gov.serpro.vepxml.nucleo.entidade.Registro;
import serpro.sped.lrtt.sistema.util.UtilData;
import br.gov.serpro.vepxml.persistencia.IPersistencia;
import br.gov.serpro.vepxml.persistencia.configuracao.ConfiguracaoCamadaPersistencia;
import br.gov.serpro.vepxml.persistencia.excecao.ExcecaoAcessoPersistencia;
import br.gov.serpro.vepxml.persistencia.fachada.FachadaCamadaDePersistencia;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.text.ParseException;

import serpro.sped.lrtt.entidade.escrituracao.EscrituracaoLRTT;
import serpro.sped.lrtt.persistencia.dao.escrituracao.FabricaDAOEscrituracao;
import serpro.sped.lrtt.sistema.util.UtilVepXml;

public class ControleInsercaoLote {
	private MetadadosRegistro metadadosRegistro;
	private File arquivo;
	private IPersistencia persistencia;
	/**
	 * Opened in the constructor, which truncates any existing file; closed by either flush method
	 * or by fechaArquivoLote.
	 */
	private PrintWriter pw;
	/**
	 * Counts the lines written; the bulk insert receives it as the number of records in the file.
	 */
	private long ocorrenciaRegistros = 0;
	private final String CAMINHO_QUERIES = "/validacaoRegras.xml";
	private final String DIRETORIO_BANCO = "banco" + File.separator;

	public ControleInsercaoLote(File arquivo, MetadadosRegistro metadados, EscrituracaoLRTT escrituracao) throws IOException, ExcecaoAcessoPersistencia {
		this.metadadosRegistro = metadados;
		this.arquivo = arquivo;
		pw = new PrintWriter(new FileWriter(arquivo));

		FachadaCamadaDePersistencia fachada = FachadaCamadaDePersistencia.getSingleton();
		ConfiguracaoCamadaPersistencia configuracao = FabricaDAOEscrituracao.getConfiguracaoCamadaPersistenciaVep(escrituracao.getNomeBD());

		// The database is opened under the relative directory banco, in a file named after the
		// bookkeeping's database name.
		persistencia = fachada.abrirPersistencia(DIRETORIO_BANCO + escrituracao.getNomeBD(), UtilVepXml.getDescritor(), CAMINHO_QUERIES, configuracao);
	}

	public void fechaArquivoLote() {
		if (pw != null) {
			pw.close();
		}
	}

	public void insereRegistroEmArquivoTemporario(Registro registro) {
		String valorLinhaAEscrever = converteRegistroEmLinhaParaArquivoTemporario(registro);
		ocorrenciaRegistros++;
		pw.println(valorLinhaAEscrever);
	}

	public void realizaFlushArquivosTemporariosParaBanco() throws ExcecaoAcessoPersistencia, ExcecaoManipulacaoArquivo {
		// Closing first pushes buffered lines to disk before the bulk load reads the file; any
		// lines inserted after this are not written.
		pw.close();
		// Backslashes in the absolute path become forward slashes before the path is passed to the
		// DAO.
		persistencia.getRegistroDAO().inserirEmLote(metadadosRegistro, arquivo.getAbsolutePath().replace("\\", "/"), ocorrenciaRegistros);
	}
	
	/**
	 * Keeps the same close-then-load order as realizaFlushArquivosTemporariosParaBanco, but calls
	 * inserirEmLoteSemUpdMetainf instead.
	 */
	public void realizaFlushArquivosTemporariosParaBancoSemUpdMetainf() throws ExcecaoAcessoPersistencia, ExcecaoManipulacaoArquivo {
		pw.close();
		persistencia.getRegistroDAO().inserirEmLoteSemUpdMetainf(metadadosRegistro, arquivo.getAbsolutePath().replace("\\", "/"), ocorrenciaRegistros);
	}

	/**
	 * Produces id|idPai|lineNumber|crc| followed by each field's value and a pipe, in the order of
	 * the metadata's fields.
	 */
	private String converteRegistroEmLinhaParaArquivoTemporario(Registro registro) {
		String nomeBD = persistencia.getRegistroDAO().getNomeBanco();
		StringBuilder sb = new StringBuilder();
		StringBuilder atributos = new StringBuilder();

		sb.append(registro.getId() + "|");
		sb.append(registro.getIdPai() + "|");
		sb.append(registro.getNumeroLinhaArquivo() + "|");

		StringBuilder sbCampos = new StringBuilder();
		for (MetadadosCampo c : registro.getMetadadosRegistro().getCampos()) {
			Campo campoRecuperado = registro.getCampo(c.getId());
			
			// This runs before the CRC step below because it may rewrite the field's stored value,
			// so the CRC sees numeric values with leading zeros already stripped.
			String valorCampo = getValorCampo(campoRecuperado, c);

			// A text value containing a quote is wrapped in quotes, with each inner quote doubled:
			// ab"c becomes "ab""c".
			if(c.getTipo() == EnumTipoCampo.CARACTER && !Campo.verificaVazio(valorCampo) && valorCampo.indexOf('"') != -1) {
				sbCampos.append("\"" + valorCampo.replace("\"", "\"\"") + "\"" + "|");
			} else {
				sbCampos.append(valorCampo + "|");
			}
			
			// CRC input joins the values with no separators: decimals as plain BigDecimal text,
			// empty decimals and empty dates as nothing, and every other value trimmed.
			if (c.getCasasDecimais() > 0) {
				if (Campo.verificaVazio(campoRecuperado.getValor())) {
					atributos.append("");
				} else {
					atributos.append(
							Campo.converte2BigDecimal(campoRecuperado.getValor(), c.getCasasDecimais()).toPlainString());
				}
			} else if (c.getTipo() == EnumTipoCampo.DATA && Campo.verificaVazio(campoRecuperado.getValor())) {
				atributos.append("");
			} else {
				atributos.append(campoRecuperado.getValor().trim());
			}
		}
		
		// Line number, parent id and id are appended after the fields, then the database name, so
		// identical records in another database get a different CRC.
		atributos.append(String.valueOf(registro.getNumeroLinhaArquivo()));
		atributos.append(String.valueOf(registro.getIdPai()));
		atributos.append(String.valueOf(registro.getId()));
		
		atributos.append(nomeBD);
		
		sb.append(UtilCRC.calcularCrc(atributos) + "|");

		sb.append(sbCampos);

		return sb.toString();
	}

	/**
	 * Returns the text written to the file for one field; an empty decimal or date value becomes
	 * empty text.
	 */
	private String getValorCampo(Campo campo, MetadadosCampo metadadosCampo) {
		if (metadadosCampo.getCasasDecimais() > 0) {

			if (campo.getValor().trim().equals("")) {
				return "";
			} else {
				return campo.getBigDecimal(metadadosCampo.getCasasDecimais()).toString();
			}

		} else if (metadadosCampo.getTipo() == EnumTipoCampo.DATA) {

			try {
				if (campo.getValor().trim().equals("")) {
					return "";
				} else {
					return UtilData.dataParaStringComHifen(campo.getValor());
				}
			} catch (ParseException e) {
				e.printStackTrace();
				// An unparsable date is written as empty text, with only a stack trace, instead of
				// stopping the batch.
				return "";
			}

		} else if (metadadosCampo.getTipo() == EnumTipoCampo.NUMERICO && !metadadosCampo.isTamanhoFixo() && metadadosCampo.getMetadadosValorValido() == null) {

			if (!Campo.verificaVazio(campo.getValor())) {

				// Leading zeros are stripped and stored back in the field: 00420 becomes 420,
				// while 000 becomes empty and the check below turns it into 0.
				campo.setValor(campo.getValor().replaceFirst("^0+", ""));

				if (campo.getValor().equals(""))
					campo.setValor("0");

			}

			return campo.getValor();

		}

		return campo.getValor();
	}
}

/*
 * Writes records as pipe-separated lines into a temporary file and then bulk-loads that file into
 * the database named by the escrituração. The constructor opens the file writer and the
 * persistence layer. `insereRegistroEmArquivoTemporario` is called once per record and counts the
 * lines. `realizaFlushArquivosTemporariosParaBanco` closes the writer and hands the file path and
 * count to `inserirEmLote`. `fechaArquivoLote` closes the file without loading it.
 */
package serpro.sped.lrtt.controle.recuperarajustes;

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
    private PrintWriter pw;
    /**
     * Number of lines written so far; it is passed as the row count of the batch insert.
     */
    private long ocorrenciaRegistros = 0;
    private final String CAMINHO_QUERIES = "/validacaoRegras.xml";
    private final String DIRETORIO_BANCO = new StringBuilder().append("banco").append(
            File.separator).toString();

    public ControleInsercaoLote(File arquivo, MetadadosRegistro metadadosRegistro, EscrituracaoLRTT escrituracao) throws IOException, ExcecaoAcessoPersistencia {
        this.metadadosRegistro = metadadosRegistro;
        this.arquivo = arquivo;
        // `FileWriter` without the append flag truncates any existing content of the file.
        this.pw = new PrintWriter(new FileWriter(arquivo));
        FachadaCamadaDePersistencia fachada = FachadaCamadaDePersistencia.getSingleton();
        ConfiguracaoCamadaPersistencia configuracao = FabricaDAOEscrituracao.getConfiguracaoCamadaPersistenciaVep(escrituracao.getNomeBD());
        // The database path is the relative directory "banco" plus the platform separator plus the
        // escrituração's database name; on Unix, name "x" becomes "banco/x".
        this.persistencia = fachada.abrirPersistencia(
                new StringBuilder(DIRETORIO_BANCO).append(escrituracao.getNomeBD()).toString(),
                UtilVepXml.getDescritor(),
                CAMINHO_QUERIES, configuracao);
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
        // Closing flushes the buffered lines; the database must read a complete file, so this has
        // to come before the insert.
        pw.close();
        // Backslashes are turned into forward slashes, so C:\tmp\a.txt is passed as C:/tmp/a.txt.
        persistencia.getRegistroDAO().inserirEmLote(metadadosRegistro, arquivo.getAbsolutePath().replace("\\", "/"), ocorrenciaRegistros);
    }

    /**
     * Produces id|idPai|linha|crc|field1|...|fieldN|, with every value followed by a pipe. The CRC
     * covers the normalized raw values plus linha, idPai, id and the database name, so a row is
     * tied to the database it was written for.
     */
    private String converteRegistroEmLinhaParaArquivoTemporario(Registro registro) {
        // O formato é formado pelos os atributos do registro separado por pipe |
        String nomeBD = persistencia.getRegistroDAO().getNomeBanco();
        StringBuilder sb = new StringBuilder();
        StringBuilder atributos = new StringBuilder();
        sb.append(registro.getId()+"|");
        sb.append(registro.getIdPai()+"|");
        sb.append(new StringBuilder().append(registro.getNumeroLinhaArquivo()).append("|").toString());
        StringBuilder sbCampos = new StringBuilder();
        for (MetadadosCampo c : registro.getMetadadosRegistro().getCampos()) {
            Campo campoRecuperado = registro.getCampo(c.getId());
            String valorCampo = getValorCampo(campoRecuperado, c);
            // Character values that contain a double quote are wrapped in quotes with inner quotes
            // doubled, so a"b is written as "a""b". Other values are written as they are.
            if (c.getTipo() == EnumTipoCampo.CARACTER && !Campo.verificaVazio(valorCampo) && valorCampo.indexOf('\"') != -1) {
                sbCampos.append(new StringBuilder().append("\"").append(valorCampo.replace("\"", "\"\"")).append("\"").append("|").toString());
            } else {
                sbCampos.append(new StringBuilder().append(valorCampo).append("|").toString());
            }
            // Acumula os atributos usados no cálculo do CRC
            if (c.getCasasDecimais() > 0) {
                if (Campo.verificaVazio(campoRecuperado.getValor())) {
                    atributos.append("");
                } else {
                    // `toPlainString` keeps the decimal form free of exponent notation, so the CRC
                    // text does not depend on how the number is scaled.
                    atributos.append(Campo.converte2BigDecimal(campoRecuperado.getValor(), c.getCasasDecimais()).toPlainString());
                }
            } else if (c.getTipo() == EnumTipoCampo.DATA && Campo.verificaVazio(campoRecuperado.getValor())) {
                atributos.append("");
            } else {
                atributos.append(campoRecuperado.getValor().trim());
            }
        }
        // The order of these appends is part of the CRC input; reordering them changes every
        // stored CRC.
        atributos.append(String.valueOf(registro.getNumeroLinhaArquivo()));
        atributos.append(String.valueOf(registro.getIdPai()));
        atributos.append(String.valueOf(registro.getId()));
        atributos.append(nomeBD);

        sb.append(new StringBuilder().append(UtilCRC.calcularCrc(atributos)).append("|").toString());
        sb.append(sbCampos);
        return sb.toString();
    }

    /**
     * Decimal fields become `BigDecimal` text and dates are formatted with hyphens; a date that
     * cannot be parsed becomes empty. Variable-length numeric fields without a valid-value list
     * lose their leading zeros, so "0042" becomes "42" and "000" becomes "0". This last case also
     * writes the new value back into `campo`.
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
                return "";
            }
        } else if ((metadadosCampo.getTipo() == EnumTipoCampo.NUMERICO) && (!metadadosCampo.isTamanhoFixo() && metadadosCampo.getMetadadosValorValido() == null)) {
            if (!Campo.verificaVazio(campo.getValor())) {
                campo.setValor(campo.getValor().replaceFirst("^0+", ""));
                // Se o valor tiver zero à esquerda e tiver vazio, adiciona valor zero
                if (campo.getValor().equals("")) {
                    campo.setValor("0");
                }
            }
            return campo.getValor();
        } else {
            return campo.getValor();
        }
    }
}

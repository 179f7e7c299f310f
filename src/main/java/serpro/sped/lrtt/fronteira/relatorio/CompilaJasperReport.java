/*
 * Maps a fixed set of report names to classpath paths of JasperReports design files and compiles
 * the file at that path into a JasperReport. obterRelatorioCompiladoPeloNome resolves the name
 * through caminhoCompleto, opens the resource with UtilResources and passes the stream to
 * JasperCompileManager. An unknown name stops in caminhoCompleto with a JRException, before any
 * stream is opened. The lazily created single instance is not used by the static methods.
 */
package serpro.sped.lrtt.fronteira.relatorio;

import net.sf.jasperreports.engine.JRException;
import net.sf.jasperreports.engine.JasperCompileManager;
import net.sf.jasperreports.engine.JasperReport;

import serpro.sped.lrtt.sistema.util.UtilResources;

public class CompilaJasperReport {
	
	private static CompilaJasperReport unicaInstancia;
	
	/**
	 * Synchronized so that concurrent first calls cannot create two instances; the object is built
	 * on the first call and the same one is returned afterwards.
	 */
	public synchronized static CompilaJasperReport obterUnicaInstancia(){
		if(unicaInstancia == null){
			unicaInstancia = new CompilaJasperReport();
		}
		return unicaInstancia;
	}
	
	/**
	 * Compiles the design again on every call; no compiled result is kept here.
	 */
	public static JasperReport obterRelatorioCompiladoPeloNome(final String nomeRelatorio) throws JRException{
		return JasperCompileManager.compileReport(UtilResources.getInputStream(caminhoCompleto(nomeRelatorio)));
	}
	
	/**
	 * The match is exact and case-sensitive, and a null name throws NullPointerException at the
	 * first equals. Both "relatorioJasperReciboTransmissao" and "recibotransmissao" resolve to the
	 * same ReciboTransmissao.jrxml path.
	 */
	public  static  String  caminhoCompleto(String nomeRelatorio) throws JRException {
		String caminhoCompleto = "";
		if (nomeRelatorio.equals("relatorioJasperHistoricoPadrao")) {
			caminhoCompleto = "/serpro/sped/lrtt/fronteira/relatorio/designfonte/historicopadrao/HistoricoPadrao.jrxml";
		}else if(nomeRelatorio.equals("relatorioJasperCentroDeCustos")){
			caminhoCompleto = "/serpro/sped/lrtt/fronteira/relatorio/designfonte/centrodecustos/CentroDeCustos.jrxml";
		}else if(nomeRelatorio.equals("relatorioJasperPlanoContaComplementar")){
			caminhoCompleto = "/serpro/sped/lrtt/fronteira/relatorio/designfonte/contacomplementar/ContaComplementar.jrxml";
		}else if(nomeRelatorio.equals("relatorioJasperPlanoContaContabil")){
			caminhoCompleto = "/serpro/sped/lrtt/fronteira/relatorio/designfonte/contacontabil/ContaContabil.jrxml";
		}else if(nomeRelatorio.equals("relatorioJasperPlanoContaReferencial")){
			caminhoCompleto = "/serpro/sped/lrtt/fronteira/relatorio/designfonte/contacontabil/ContaReferencial.jasper";
		}else if(nomeRelatorio.equals("relatorioJasperReciboTransmissao")){
			caminhoCompleto = "/serpro/sped/lrtt/fronteira/relatorio/designfonte/recibotransmissao/ReciboTransmissao.jrxml";
		}else if(nomeRelatorio.equals("relatorioJasperAssinaturas")){
			caminhoCompleto = "/serpro/sped/lrtt/fronteira/relatorio/designfonte/assinaturas/DadosAssinaturaRelatorio.jrxml";
		}else if(nomeRelatorio.equals("subrelatorioassinaturas")){
			caminhoCompleto = "/serpro/sped/lrtt/fronteira/relatorio/designfonte/recibotransmissao/SubRelatorioAssinaturas.jrxml";
		}else if(nomeRelatorio.equals("recibotransmissao")){
			caminhoCompleto = "/serpro/sped/lrtt/fronteira/relatorio/designfonte/recibotransmissao/ReciboTransmissao.jrxml";
		}else if (caminhoCompleto.equals("")) {
            throw new JRException("Não foi possível encontrar a fonte do relatório. Reinstale a aplicação e tente novamente.");
        }
		return caminhoCompleto;
	}	
}

/*
 * Applies the file-interval date check to each record's DT_FIN field.
 */
package serpro.sped.lrtt.controle.validarescrituracao.regras.validacaoconteudo.consolidacao;

public class RegraRegistroI150DataIntervaloArquivoDtFin extends RegraRegistroI150DataIntervaloArquivo {
	@Override
	public String getIdCampo() {
		return "DT_FIN";
	}
}

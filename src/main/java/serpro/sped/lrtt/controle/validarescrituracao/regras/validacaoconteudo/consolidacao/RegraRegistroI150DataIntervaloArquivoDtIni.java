/*
 * Applies the file-interval date check to each record's DT_INI field.
 */
package serpro.sped.lrtt.controle.validarescrituracao.regras.validacaoconteudo.consolidacao;

public class RegraRegistroI150DataIntervaloArquivoDtIni extends RegraRegistroI150DataIntervaloArquivo {
	@Override
	public String getIdCampo() {
		return "DT_INI";
	}
}

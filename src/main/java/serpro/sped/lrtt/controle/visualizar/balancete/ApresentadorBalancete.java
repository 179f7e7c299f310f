package serpro.sped.lrtt.controle.visualizar.balancete;

/**
 * Declares no fields or methods, so nothing here yet shapes how a balancete is presented.
 */
public class ApresentadorBalancete {
	
	
	
}

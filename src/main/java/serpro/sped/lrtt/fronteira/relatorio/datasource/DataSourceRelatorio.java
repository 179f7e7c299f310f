/*
 * Base for report data sources that also report progress to observers through
 * java.util.Observable. Subclasses call the progresso overloads while they walk their records, and
 * observers registered via adicionaObserver receive text messages and Integer percentages in turn.
 * tratarExcecaoBanco turns a failure into the JRException that JRDataSource methods declare.
 */
package serpro.sped.lrtt.fronteira.relatorio.datasource;

import java.io.ObjectOutputStream;
import java.math.BigDecimal;
import java.util.Observable;
import java.util.Observer;

import net.sf.jasperreports.engine.JRDataSource;
import net.sf.jasperreports.engine.JRException;

public abstract class DataSourceRelatorio extends Observable implements JRDataSource {

    public void setObjectOutputStream(ObjectOutputStream out) {
    }
    
	/**
	 * Returns null for a null or empty string. Any other text goes to the BigDecimal constructor,
	 * which throws NumberFormatException if it is not a number: "1.5" becomes 1.5, but "1,5"
	 * fails.
	 */
	public BigDecimal stringParaBigDecimal(String valor) {
		BigDecimal db = null;
		if (valor != null && !valor.equals("")) {
			db = new BigDecimal(valor);
		}
		return db;
	}
	
	public void adicionaObserver(Observer observador){
    	this.addObserver(observador);
    }
	
	/**
	 * Observable delivers a notification only while its changed flag is set and then clears it, so
	 * each notify here is followed by setChanged to arm the next one. The percentage uses integer
	 * division on the 1-based position: indice 4 of 10 gives 100*5/10 = 50, indice 0 of 3 gives
	 * 33, and a total of 0 gives 100.
	 */
	protected void progresso(Integer indice, Integer totalReg,String msg){        	     	
        Integer passo = new Integer(0);                                      
        notifyObservers("\n "+msg+"\n");        
        setChanged();
        
        if(totalReg != 0)
            passo = ((100*(indice+1)) / totalReg);
        else
            passo = 100;
        
        notifyObservers(passo);
        setChanged();
    }
	
	protected void progresso(Integer indice, Integer totalReg){        	
        Integer passo = new Integer(0);                                      
        notifyObservers("\n Registros processados: "+(indice+1)+" de "+totalReg);      
        setChanged();
        
        if(totalReg != 0)
            passo = ((100*(indice+1)) / totalReg);
        else
            passo = 100;
        
        notifyObservers(passo);
        setChanged();
    }
    
    /**
     * Sends a null notification before the message, so observers receive two updates per call.
     */
    protected void progresso(String msg){
      notifyObservers(null);    
      setChanged();
      notifyObservers(msg);
      setChanged();

   }
    
    protected void progresso(Boolean naoExibirProgresso){
        notifyObservers(null);    
        setChanged();
        notifyObservers(naoExibirProgresso);
        setChanged();               
    }
    
    /**
     * Never returns normally: it logs the class name and message to standard error, prints the
     * stack trace and rethrows the throwable wrapped in a JRException.
     */
    protected void tratarExcecaoBanco(Throwable throwable, String mensagem) throws JRException {
   		System.err.println("Erro - "+ this.getClass().getName()+" : "+ mensagem);
   		throwable.printStackTrace();
   		throw new JRException(throwable.getMessage(), throwable);
   	}
}

/*
 * Base for entities whose stored hash is checked against a CRC computed from the strings the
 * subclass returns in buscarAtributosDoObjeto. gerarHash stores the computed value, and isHashOk
 * recomputes it and compares.
 */
package serpro.sped.lrtt.entidade.escrituracao;

import java.io.Serializable;

import serpro.sped.lrtt.sistema.util.UtilCRC;

public abstract class ObjetoPersistente implements Serializable {
	private static final long serialVersionUID = 5347211806902645341L;
	private long id;
	private long hash;
	private boolean isPersistido;
	private boolean isAlterado;
	
	public long getId() {
		return this.id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public long getHash() {
		return this.hash;
	}

	public void setHash(long hash) {
		this.hash = hash;
	}

	/**
	 * With dados[0] = "123" and id 7, the first entry becomes "1237OKCONST". An empty array throws
	 * ArrayIndexOutOfBoundsException, and the subclass's array is changed in place.
	 */
	public long obterHashCalculado() {
		String[] dados = buscarAtributosDoObjeto();
		// o id e uma constante entram no primeiro atributo antes do calculo do CRC
		dados[0] = dados[0] + String.valueOf(this.id) + "OKCONST";
		return UtilCRC.calcularCrc(dados);
	}

	public boolean isHashOk() {
		if (this.hash == obterHashCalculado()) {
			return true;
		}
		return false;
	}
	
	/**
	 * Package-private, so only classes in this package can store the computed hash.
	 */
	void gerarHash() {
		this.hash = obterHashCalculado();
	}

	protected abstract String[] buscarAtributosDoObjeto();

	protected String[] configurarAtributosDoObjeto(String... atributos) {
		return atributos;
	}
	
	   public boolean isPersistido() {
		      return this.isPersistido;
		   }

	   public void setPersistido(boolean isPersistido) {
		      this.isPersistido = isPersistido;
		   }

	   public boolean isAlterado() {
		      return this.isAlterado;
		   }

	   public void setAlterado(boolean isAlterado) {
		      this.isAlterado = isAlterado;
		   }
}

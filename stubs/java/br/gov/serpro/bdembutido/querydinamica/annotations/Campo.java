// Stand-in for the embedded-database library's column annotation: only the members this program calls.
package br.gov.serpro.bdembutido.querydinamica.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import br.gov.serpro.bdembutido.querydinamica.EnumTiposDeCampo;

/**
 * Coluna onde o atributo é gravado. Num enum, marca o atributo que o representa na tabela.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface Campo {
	String nome();

	EnumTiposDeCampo tipo();
}

// Stand-in for the embedded-database library's table annotation: only the members this program calls.
package br.gov.serpro.bdembutido.querydinamica.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Tabela onde os objetos da classe são gravados.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface Tabela {
	String nome();
}

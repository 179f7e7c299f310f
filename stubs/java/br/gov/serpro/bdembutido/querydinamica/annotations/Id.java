// Stand-in for the embedded-database library's key annotation: only the members this program calls.
package br.gov.serpro.bdembutido.querydinamica.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Coluna chave da tabela; com auto_increment o banco gera o valor na inclusão.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface Id {
	boolean auto_increment() default false;
}

// Stand-in for the embedded-database library's enum-field annotation: only the members this program calls.
package br.gov.serpro.bdembutido.querydinamica.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Atributo de tipo enum gravado pelo atributo do enum marcado com {@link Campo}.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface EnumPersistente {
}

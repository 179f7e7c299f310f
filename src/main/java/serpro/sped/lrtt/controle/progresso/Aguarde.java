package serpro.sped.lrtt.controle.progresso;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Kept at runtime so the annotation can be read reflectively from methods.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.METHOD})
public @interface Aguarde {

    /**
     * Identifies the method for DialogAguarde.getNewDialogAguarde; empty when the method is found
     * by metodoChamador instead.
     */
    String identificador() default "";

    String tituloAcao();

    String tituloJanela();


    // Names of the calling methods; may hold several.
    String[] metodoChamador() default {};
}

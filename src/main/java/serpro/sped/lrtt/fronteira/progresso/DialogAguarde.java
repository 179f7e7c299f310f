/*
 * Runs one public @Aguarde-annotated method of a target object on a background thread while a
 * modal wait dialog stays up, then hands back that method's return value or its failure. The
 * constructors choose the method in one of two ways: by matching the calling class and method,
 * read from the stack, against the annotation's metodoChamador list, or by an identificador. They
 * also copy the window and action titles from that annotation. iniciar() starts the thread and
 * shows the dialog, and run() invokes the method, records the result or an ExcecaoAguarde, sets
 * terminou and disposes the dialog. When a step count is given, each new action title advances the
 * bar.
 */
package serpro.sped.lrtt.fronteira.progresso;

import java.awt.Window;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.lang.annotation.Annotation;
import java.lang.reflect.Method;

import serpro.ppgd.infraestrutura.PlataformaPPGD;
import serpro.sped.lrtt.controle.progresso.Aguarde;
import serpro.sped.lrtt.controle.progresso.ControleProgresso;
import serpro.sped.lrtt.sistema.excecao.ExcecaoAguarde;
import serpro.sped.lrtt.sistema.excecao.ExcecaoSistemaNaoChecada;

public class  DialogAguarde extends DialogProgresso implements Runnable{
        /**
         * Object whose chosen method runs; params go to Method.invoke unchanged, so their count
         * and types must fit that method.
         */
        Object o;
        Object[] params;
        Class classe;
        /**
         * Written by the worker thread in run() and read by iniciar() after the wait: the method's
         * return value, or its wrapped failure.
         */
        Object retorno;
        ExcecaoAguarde ex;
        Method metodoParaExecutar;
        /**
         * Caller as class name plus "." plus method name, compared verbatim with the annotation's
         * metodoChamador entries.
         */
        String metodoChamador;
        int qtdEtapas = 0;
        /**
         * Set by the worker and read on the event thread when the dialog opens, hence volatile.
         */
        volatile boolean terminou;

        /**
         * Keeps the progress bar. qtdEtapas is set before processarAnotacao, so the annotation's
         * action title already counts as the first step: with 4 steps the bar starts at 25.
         */
        public DialogAguarde(Object o, Object[] params, int qtdEtapas){
                super(PlataformaPPGD.getPlataforma().getJanelaPrincipal(), "");
                this.qtdEtapas = qtdEtapas;
                this.classe = o.getClass();
                this.o = o;
                this.params = params;

                // Frame 0 is getStackTrace and frame 1 this constructor, so the scan starts at 2.
                // It skips frames whose class name contains DialogAguarde, such as a chained
                // constructor, going no further than frame 4.
                int i = 2;
                while (i < 4 && Thread.currentThread().getStackTrace()[i].getClassName().contains("DialogAguarde")){
                        i++;
                }

                metodoChamador = Thread.currentThread().getStackTrace()[i].getClassName() + "." + Thread.currentThread().getStackTrace()[i].getMethodName();
                processarAnotacao();
        }
        
        /**
         * Records the caller but looks up no annotated method, so metodoParaExecutar stays null;
         * DialogProgressoRelatorio, which uses this form, supplies its own run().
         */
        public DialogAguarde(Object o, Object[] params, String teste){
            super(PlataformaPPGD.getPlataforma().getJanelaPrincipal(), "");
            
            this.classe = o.getClass();
            this.o = o;
            this.params = params;

            int i = 2;
            while (i < 4 && Thread.currentThread().getStackTrace()[i].getClassName().contains("DialogAguarde")){
                    i++;
            }

            metodoChamador = Thread.currentThread().getStackTrace()[i].getClassName() + "." + Thread.currentThread().getStackTrace()[i].getMethodName();
      }

        /**
         * Hides the bar and the cancel button and ignores the close button; qtdEtapas stays 0, so
         * titles never move the bar.
         */
        public DialogAguarde(Object o, Object[] params){
                super(PlataformaPPGD.getPlataforma().getJanelaPrincipal(), "");
                naoMostrarBarraProgresso();
                this.classe = o.getClass();
                this.o = o;
                this.params = params;

                int i = 2;
                while (i < 4 && Thread.currentThread().getStackTrace()[i].getClassName().contains("DialogAguarde")){
                        i++;
                }

                metodoChamador = Thread.currentThread().getStackTrace()[i].getClassName() + "." + Thread.currentThread().getStackTrace()[i].getMethodName();
                processarAnotacao();
        }


        /**
         * Prepares a dialog over janela that runs the public method of o annotated with @Aguarde
         * whose identificador is the one given, passing params as its arguments. Titles come from
         * the annotation. iniciar() runs it and returns its result; a failure of the method comes
         * out as the ExcecaoAguarde whose cause is the method's own exception.
         */
        public static DialogAguarde getNewDialogAguarde(Window janela, String identificador, Object o, Object... params){
                return new DialogAguarde(janela, identificador, null, o, params);
        }

        /**
         * Same as the overload above, with tituloJanela as the window title instead of the
         * annotation's.
         */
        public static DialogAguarde getNewDialogAguarde(Window janela, String identificador, String tituloJanela, Object o, Object... params){
                return new DialogAguarde(janela, identificador, tituloJanela, o, params);
        }

        /**
         * Like the two-argument constructor, without progress bar, but the method is picked by
         * identificador instead of by the calling method.
         */
        private DialogAguarde(Window janela, String identificador, String tituloJanela, Object o, Object[] params){
                super(janela, "");
                naoMostrarBarraProgresso();
                this.classe = o.getClass();
                this.o = o;
                this.params = params;
                // metodoChamador stays null here, because the match is by identificador only; the
                // explicit title is set after the lookup so that it replaces the annotation's
                // tituloJanela.
                processarAnotacao(identificador);
                if (tituloJanela != null){
                        setTitle(tituloJanela);
                }
        }

        /**
         * Picks the first public method whose @Aguarde carries identificador and copies the
         * titles from that annotation. It fails fast when none matches.
         */
        private void processarAnotacao(String identificador){
                // getMethods lists public methods only, inherited ones included, in no specified
                // order.
                for (Method m : classe.getMethods()){
                        Aguarde a = m.getAnnotation(Aguarde.class);
                        if (a != null && a.identificador().equals(identificador)){
                                metodoParaExecutar = m;
                                setTitle(a.tituloJanela());
                                setTituloAcao(a.tituloAcao());
                                return;
                        }
                }
                throw new RuntimeException("Não há método anotado com o identificador " + identificador + " na classe " + classe + ".\n" +
                "Verifique se o identificador está correto e se o método anotado é público.");
        }

        private void registraExcecao(ExcecaoAguarde ex){
               this.ex = ex;
        }

        public Object iniciar() throws ExcecaoAguarde  {

                // The worker starts before the dialog is shown, so a short task can end first;
                // isAlive below then skips showing the dialog at all.
                Thread t = new Thread(this);
                t.start();

                //A janela é modal e só é exibida se a thread ainda estiver executando;
                //uma janela não modal poderia ficar escondida atrás das outras, deixando
                //o botão de cancelar e a barra de progresso inúteis.

                setModal(true);
                // A worker that ends between this check and the dialog opening disposes it too
                // early; the dialog then closes itself as soon as it opens.
                addWindowListener(new WindowAdapter() {
                        public void windowOpened(WindowEvent e) {
                                if (terminou) {
                                        dispose();
                                }
                        }
                });
                if (t.isAlive()){
                    ControleProgresso.exibirModal(this);
                }
                // A recorded failure takes precedence over retorno.
                if (ex != null){
                   throw ex;
                }

                return retorno;
        }

        public void run(){
                try{
                       // Method.invoke wraps whatever the method throws in
                       // InvocationTargetException, so getCause() below gives the method's own
                       // exception; for access or argument errors that cause may be null.
                       this.retorno =  metodoParaExecutar.invoke(o, params);
                }catch(Exception e){
                       e.printStackTrace();
                       registraExcecao(new ExcecaoAguarde(e.getCause()));
                }finally{
                        // terminou is set before dispose so that the windowOpened listener sees it
                        // if the dialog opens after the worker has finished.
                        terminou = true;
                        this.dispose();
                }
        }

        private void processarAnotacao(){
                Method[] metodos = classe.getMethods();

                int anotacoesCount = 0;
                boolean metodoExecutarOk = false;
                for (short i = 0; i < metodos.length; i++){
                        Method m = metodos[i];

                        Annotation[] anotacoes = m.getDeclaredAnnotations();

                        for (Annotation a: anotacoes){
                                if (a instanceof Aguarde){
                                      anotacoesCount++;
                                      if (((Aguarde)a).metodoChamador().equals("")){
                                           throw new ExcecaoSistemaNaoChecada("Métodos anotados não determinam qual o método chamador");
                                      }
                                }
                        }
                 }

               for (short i = 0; i < metodos.length; i++){
                        Method m = metodos[i];

                        Annotation[] anotacoes = m.getDeclaredAnnotations();

                        for (Annotation a: anotacoes){
                                if (a instanceof Aguarde){

                                      String[] metodosQuePodemChamar = ((Aguarde)a).metodoChamador();

                                      // Each entry must be the full class name, a dot and the
                                      // method name, exactly as built in the constructor; the
                                      // first equal entry wins.
                                      for (int z = 0; z < metodosQuePodemChamar.length; z++){
                                        if (((Aguarde)a).metodoChamador()[z].equals(metodoChamador)){
                                                metodoExecutarOk = true;
                                                metodoParaExecutar = m;
                                                break;
                                        }
                                      }


                                      if (!metodoExecutarOk){
                                            continue;
                                      }
                                }

                                if (!(a instanceof Aguarde)){
                                      continue;
                                }

                                if (metodoParaExecutar != null){
                                      setTitle(((Aguarde)a).tituloJanela());
                                      setTituloAcao(((Aguarde)a).tituloAcao());
                                      return;
                                }else{
                                      throw new RuntimeException("Não há metodo que possa ser executado na classe " + classe + ".\n" +
                                      "Verifique se os métodos chamadores estão corretos e se o método anotado é público.");
                                }
                        }
                 }

                // Reached when no @Aguarde lists the caller, so the dialog is never shown.
                if (metodoParaExecutar == null){
                        throw new RuntimeException("Não há metodo anotado na classe " + classe  + ".\n" +
                        "Verifique se o método anotado é público.");
                }
        }

        /**
         * Each call adds 100/qtdEtapas. With 3 steps the bar reads 33, 66, 99, because integer
         * division drops the remainder; further calls are held at the bar's maximum of 100.
         */
        public void setTituloAcao(String tituloAcao){
            super.setTituloAcao(tituloAcao);

            if (qtdEtapas != 0){
                 setProgresso(getProgresso() + (100/qtdEtapas));
            }
        }


    }

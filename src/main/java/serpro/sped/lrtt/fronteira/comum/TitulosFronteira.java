/*
 * Fixed catalogue of user-facing screen texts in which each constant pairs a window title with a
 * help sentence. Both strings are set once by the constructor and read through getTitulo and
 * getDescricaoAjuda. The texts are stored exactly as displayed, in Portuguese, and several entries
 * refer to the FCONT bookkeeping they act on.
 */
package serpro.sped.lrtt.fronteira.comum;

public  enum TitulosFronteira 
{
	
		 ASSINAR_ESCRITURACAO("Assinar Escrituração", "Selecione a escrituração que deseja assinar e em seguida clique em Ok."),
		 VISUALIZAR_INFORMACOES_ESCRITURACAO("Visualizar Informações da Escrituração",
				"Selecione a escrituração FCONT da qual deseja visualizar as informações e em seguida clique em Ok."),
		 EXCLUIR_ESCRITURACAO("Excluir Escrituração", "Selecione a escrituração que deseja excluir e em seguida clique em Ok."),
		 ABRIR_ESCRITURACAO("Abrir Escrituração", "Selecione a escrituração FCONT que deseja abrir e em seguida clique em Ok."),
		 IMPORTAR_ESCRITURACAO("Importar Escrituração", "Informe a localização do arquivo que contém a Escrituração que deseja importar e em seguida clique em Importar."),
		 RECUPERAR_SALDOS("Recuperar Saldos", "Informe a localização do arquivo que contém a Escrituração imediatamente anterior à que está aberta."),
		 CRIAR_ESCRITURACAO("Criar Nova Escrituração FCONT", "Informe os dados da nova escrituração e em seguida clique em Ok."),
		 VALIDAR_ESCRITURACAO("Verificar Pendências da Escrituração", "Selecione a escrituração cujas pendências deseja verificar e em seguida clique em Ok."),
		 /**
		  * Help texts may span lines: here "\n" splits the description in two, with the second
		  * sentence joined by +, and the break only shows where the displaying component honours
		  * line breaks.
		  */
		 RESULTADO_VALIDACAO("Relatório Resumo da Validação", "No relatório abaixo está descrito o resumo da validação.\n" + "Clique no botão salvar caso queira salvá-lo para um arquivo."), 
		 PENDENCIAS_VALIDACAO("Pendências de Validação", "No relatório abaixo estão descritas as pendências de validação.\n" + "Clique no botão \"Salvar\" caso queira salvá-lo para um arquivo."),
		 GERAR_COPIA_SEGURANCA("Gerar Cópia de Segurança", "Selecione a escrituração FCONT para a qual deseja gerar cópia de segurança e em seguida clique em Ok."),
		 RESTAURAR_COPIA_SEGURANCA("Restaurar Cópia de Segurança", "Abaixo estão as informações da escrituração contida na Cópia de Segurança.\n" + "Clique no botão Ok para Restaurá-la"),
		 TRANSMITIR_ESCRITURACAO("Transmitir Escrituração", "Selecione a escrituração FCONT que deseja transmitir e em seguida clique em Ok."),
		 VISUALIZAR_DADOS_ESCRITURACAO("Visualizar Dados da Escrituração", "Dados da Escrituração"),
		 EXCLUIR_ASSINATURA("Excluir Assinatura da Escrituração", "Selecione a escrituração que deseja excluir a assinatura e em seguida clique em Excluir."),
		 LOCALIZAR_RECIBO("Visualizar Recibo de Transmissão de Escrituração FCONT", "Informe a localização da escrituração transmitida e do seu respectivo recibo"),
		 VISUALIZAR_RECIBO("Recibo de Transmissão", "Recibo de Transmissão de Escrituração FCONT"),
		 /**
		  * This is the only entry whose title and help text are identical.
		  */
		 CONFIGURAR_PARAMETROS("Configuração de parâmetros", "Configuração de parâmetros"),
		 GERAR_ARQUIVO_ENTREGA("Gerar Arquivo para Entrega", "Selecione a escrituração FCONT que deseja gerar o arquivo para entrega e em seguida clique em Ok."),
		 /**
		  * This entry shares its title with GERAR_ARQUIVO_ENTREGA, so a title does not identify a
		  * constant uniquely and only the help text tells the two apart.
		  */
		 SELECIONAR_ARQUIVO_ENTREGA("Gerar Arquivo para Entrega", "Selecione o arquivo de destino da escrituração."),
		 COPIAR_REGISTRO("Copiar Registro", "Selecione os registros que deseja copiar."),
		 /**
		  * Both strings carry a %s placeholder that the getters return unfilled, so the caller has
		  * to substitute the record name; e.g. String.format(SELECIONAR_REGISTRO.getTitulo(),
		  * "Conta") gives "Selecionar Conta".
		  */
		 SELECIONAR_REGISTRO("Selecionar %s", "Selecione o registro que contém o %s desejado."),
		 /**
		  * The description is built from two sentences joined with + across source lines and
		  * separated by "\n", like the validation and restore entries above.
		  */
		 REGISTROS_JA_EXISTEM("Registros Já Existem na Escrituração", "O(s) registro(s) abaixo não foram copiados, pois já existem na escrituração.\n" + 
                                                                      "Um registro é considerado igual a outro quando possui o mesmo conteúdo nos campos que compõem a chave."),
		 PESQUISAR_REGISTRO("Pesquisar Registro", "Selecione o registro que deseja exibir."),
		 ANALISAR_ESCRITURACOES("Analisar Escriturações", "O sistema recupera as escriturações existentes e analisa o estado de cada uma.");
		
		/**
		 * These fields are written only in the constructor, so each constant's texts stay fixed
		 * for the whole run.
		 */
		private String titulo;
		
		private String descricaoAjuda;
		 
		TitulosFronteira(String titulo, String descricaoAjuda) 
		{
			this.titulo = titulo;
			this.descricaoAjuda = descricaoAjuda;
		}
		
		/**
		 * The title comes back raw, including the unfilled placeholder for SELECIONAR_REGISTRO.
		 */
		public String getTitulo() 
		{
			return titulo;
		}

		/**
		 * The help text comes back raw, with its embedded line breaks and, for
		 * SELECIONAR_REGISTRO, its unfilled %s.
		 */
		public String getDescricaoAjuda() 
		{
			return descricaoAjuda;
		}

}

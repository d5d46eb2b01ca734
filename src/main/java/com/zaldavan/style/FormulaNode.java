/*
 * Evaluates a three-operand formula. The constructor keeps parts 1 to 3 of the split formula as
 * operand strings, and evaluate resolves each one against the context through ValueResolver4, then
 * passes the three numbers to the stored ProjectionFn3.
 */
package com.zaldavan.style;

class FormulaNode extends Formula {
   private ProjectionFn3 formula;
    private String firstOperand;
    private String secondOperand;
    private String thirdOperand;

   FormulaNode(String[] formulaParts, ProjectionFn3 function) {
      // Part 0 is never read, so at least four parts are needed; parts after index 3 are ignored.
      if(formulaParts.length < 4) {
         throw new IllegalArgumentException("Wrong number of formula parts.\r\nParameter name: formulaParts");
      } else {
         this.firstOperand = formulaParts[1];
         this.secondOperand = formulaParts[2];
         this.thirdOperand = formulaParts[3];
         this.formula = function;
      }
   }

   @Override
   public double evaluate(EvalContext context) {
      double firstValue = ValueResolver4.resolveValue(this.getFirstOperand(), context);
      double secondValue = ValueResolver4.resolveValue(this.getSecondOperand(), context);
      double thirdValue = ValueResolver4.resolveValue(this.getThirdOperand(), context);
      return this.formula.project3(firstValue, secondValue, thirdValue);
   }

    String getFirstOperand() {
      return this.firstOperand;
   }

    String getSecondOperand() {
      return this.secondOperand;
   }

    String getThirdOperand() {
      return this.thirdOperand;
   }
}

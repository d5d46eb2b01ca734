package imaging;

abstract class RemappingWriter extends ChartVisitor
{
  private CffOperatorTable mapper;
  
  protected RemappingWriter(CffOperatorTable mapper)
  {
    this.mapper = mapper;
  }  
  
  @Override
  void visit(ContourEndPoints pl)
  {
    // The size is captured up front. Each original with a valid mapping is replaced in place.
    final int NUMBER_OF_INTEGERS = pl.size();

    for (int x = 0; x<NUMBER_OF_INTEGERS; x++)
    {
      int value = pl.get(x);
      int replacement = this.mapper.get(value);
      
      // Values with no valid mapping keep their original value.
      if (!CffOperatorTable.isMissingValue(replacement))
      {
        pl.set(x, replacement);
      }
    }
  }
}

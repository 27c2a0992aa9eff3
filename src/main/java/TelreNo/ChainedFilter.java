/*
 * Encodes and decodes an element with tag 48 that holds two child stages in a fixed order.
 * Encoding writes the first stage and then the second into a temporary buffer, and copies the
 * finished bytes to the output. Decoding parses the stages in that same order and only finishes
 * once both report complete.
 */
package TelreNo;

class ChainedFilter extends EncodedElement
{
    LeadingElement firstStage;
    TrailingElement secondStage;
    
    public ChainedFilter() {
        this.firstStage = new LeadingElement();
        this.secondStage = new TrailingElement();
        this.tag = 48;
    }
    
    @Override
    public void encode(final EncodeBuffer output) throws EncodingException {
        final EncodeBuffer content = new EncodeBuffer();
        this.firstStage.encode(content);
        this.secondStage.encode(content);
        // The buffer is closed before its bytes are read, so both stages' output is final when it
        // is copied.
        content.close();
        output.write(content.getBytes());
    }
    
    @Override
    protected int decode(final byte[] data, final int offset) {
        final int afterFirst = this.firstStage.parse(data, offset);
        // If a stage is incomplete, decoding stops and returns the offset reached, so the second
        // stage and the finish step never see partial data.
        if (!this.firstStage.complete) {
            return afterFirst;
        }
        final int afterSecond = this.secondStage.parse(data, afterFirst);
        if (!this.secondStage.complete) {
            return afterSecond;
        }
        return this.finishDecode(data, afterSecond);
    }
}
